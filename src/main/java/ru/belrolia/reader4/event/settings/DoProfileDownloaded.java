/*
 * Carries the outcome of a profile download from the code that fetched it to its subscribers, as
 * an event whose values can't change after construction.
 */
package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The user's profile, downloaded after a login; empty strings for what it doesn't have.
 */
public class DoProfileDownloaded extends BaseEvent {

    private final boolean mSuccessful;
    private final String mProfileId;
    private final String mDisplayName;
    private final String mEmail;

    /**
     * Each null string becomes "", so the getters never return null and subscribers can compare or
     * show them directly; the success flag is kept as given and doesn't depend on which strings
     * were present.
     */
    public DoProfileDownloaded(boolean successful, String profileId, String displayName, String email) {
        mSuccessful = successful;
        mProfileId = profileId != null ? profileId : "";
        mDisplayName = displayName != null ? displayName : "";
        mEmail = email != null ? email : "";
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }
}
