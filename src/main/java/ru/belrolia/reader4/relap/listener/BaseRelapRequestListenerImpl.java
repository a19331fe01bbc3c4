/*
 * Default RelapRequestListener whose onError and onSuccess do nothing, so passing it makes an
 * event request fire-and-forget. Subclasses override only the callbacks they need.
 */
package ru.belrolia.reader4.relap.listener;

public class BaseRelapRequestListenerImpl implements RelapRequestListener {
    private final String mTag;
    private String mUrl;

    public BaseRelapRequestListenerImpl(String tag) {
        mTag = tag;
    }

    public BaseRelapRequestListenerImpl(String tag, String url) {
        mTag = tag;
        mUrl = url;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onSuccess() {
    }
}
