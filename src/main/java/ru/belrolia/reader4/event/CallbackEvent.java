/*
 * Event that carries an id fixed at construction, an error code and description set afterwards,
 * and a snackbar flag. Callers fill the public article id, URL, JSON and issuer fields directly.
 */
package ru.belrolia.reader4.event;

public class CallbackEvent extends BaseEvent
{
    /**
     * The snackbar flag defaults to false here.
     */
    public CallbackEvent(long id) {
        mEventId = id;
        isUseSnack = false;
    }

    public CallbackEvent(long id, boolean useSnack) {
        this.isUseSnack = useSnack;
        mEventId = id;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }

    public String getErrorDescription()
    {
        return mErrorDescription;
    }

    public void setErrorCode(int code)
    {
        mErrorCode = code;
    }

    public void setErrorDescription(String errorDescription)
    {
        mErrorDescription = errorDescription;
    }

    public long getEventId()
    {
        return mEventId;
    }

    public boolean isUseSnack() {
        return isUseSnack;
    }

    private final long mEventId;
    /**
     * Stays 0 until setErrorCode is called.
     */
    private int mErrorCode;
    private String mErrorDescription;
    public String articleId;
    public  String articleUrl;
    public  String articleJson;
    public String issuer;
    private final boolean isUseSnack;
}
