package ru.belrolia.reader4.event.settings;

import android.content.Intent;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * An activity result that a screen passes on to whoever started the activity (the login).
 */
public class DoSettingsOnActivityResult extends BaseEvent {

    private final int mRequestCode;
    private final int mResultCode;
    private final Intent mData;

    public DoSettingsOnActivityResult(int requestCode, int resultCode, Intent data) {
        mRequestCode = requestCode;
        mResultCode = resultCode;
        mData = data;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Intent getData() {
        return mData;
    }
}
