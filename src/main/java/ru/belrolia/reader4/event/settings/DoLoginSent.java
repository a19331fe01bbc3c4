package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The answer to a login to the personal office; on failure the server's first error code and
 * title. isLogin tells a login from a logout.
 */
public class DoLoginSent extends BaseEvent {

    private final boolean mSuccessful;
    private final boolean mLogin;
    private final String mErrorCode;
    private final String mErrorMessage;

    public DoLoginSent(boolean successful, boolean login, String errorCode, String errorMessage) {
        mSuccessful = successful;
        mLogin = login;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public boolean isLogin() {
        return mLogin;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
