/*
 * Tells the given RecommendationHolder the request failed on any request error; success keeps the
 * empty base behaviour.
 */
package ru.belrolia.reader4.relap.listener;

import com.RecommendationHolder;

public class RecommendationRequestListenerImpl extends BaseRelapRequestListenerImpl {
    private RecommendationHolder mHolder;
    public RecommendationRequestListenerImpl(String tag, RecommendationHolder holder) {
        super(tag);
        mHolder = holder;
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        mHolder.onRequestFailed();
    }
}
