package ru.belrolia.riadata.settings.di.internal;

import ru.belrolia.riadata.settings.model.AuthResp;
import ru.belrolia.riadata.settings.model.User;
import ru.belrolia.riadata.settings.model.UserResp;

/**
 * The signed-in account's profile as stored on the device; "" for each value when signed out.
 */
public interface UserAccountPrefs {
    boolean isEmailVerified();

    String displayNamePref();

    String emailPref();

    String userIdPref();

    String userAvatarPref();

    /** Stores the user's profile; null clears it. */
    void refresh(User user);

    /** The stored profile, userEmpty when signed out. */
    UserResp getUserRespCache();

    /** The stored token with the stored user. */
    AuthResp getAuthRespCache();

    /** The profile of no user. */
    UserResp getUserEmpty();
}
