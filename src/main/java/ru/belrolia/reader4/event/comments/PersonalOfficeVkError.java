package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The login through VK failed, with VK's error code and message.
 */
public class PersonalOfficeVkError extends BaseEvent {

    private final int mErrorCode;
    private final String mErrorMessage;

    public PersonalOfficeVkError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
