package ru.belrolia.riadata.settings.di.internal;

/**
 * The signed-in account's profile as stored on the device; "" for each value when signed out.
 */
public interface UserAccountPrefs {
    boolean isEmailVerified();

    String displayNamePref();

    String emailPref();

    String userIdPref();

    String userAvatarPref();
}
