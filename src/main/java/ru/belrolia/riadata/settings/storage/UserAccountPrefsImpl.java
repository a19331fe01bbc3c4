/*
 * Splits the signed-in user over two stores: id, display name and e-mail go through RatingPrefs,
 * while the avatar URL and the verified flag go into the provider's preferences file. The token is
 * only read, from the TokenProvider. refresh writes both stores for a new user, or clears them for
 * null. getUserRespCache rebuilds a User from the stored values, and getAuthRespCache pairs that
 * user with the current token.
 */
package ru.belrolia.riadata.settings.storage;

import android.content.SharedPreferences;

import com.RatingPrefs;

import ru.belrolia.riadata.core.di.internal.AppPrefsProvider;
import ru.belrolia.riadata.settings.di.external.TokenProvider;
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs;
import ru.belrolia.riadata.settings.model.AuthResp;
import ru.belrolia.riadata.settings.model.User;
import ru.belrolia.riadata.settings.model.UserResp;

/**
 * The signed-in account on the device: id, name and e-mail where the comments read them
 * (RatingPrefs), the avatar and the e-mail check in the app's preferences file, the token through
 * the TokenProvider.
 */
public final class UserAccountPrefsImpl implements UserAccountPrefs {
    private static final String AVATAR = "user_account_avatar";
    private static final String EMAIL_VERIFIED = "user_account_email_verified";

    private final AppPrefsProvider appPrefs;
    private final TokenProvider tokenProvider;

    public UserAccountPrefsImpl(AppPrefsProvider appPrefs, TokenProvider tokenProvider) {
        this.appPrefs = appPrefs;
        this.tokenProvider = tokenProvider;
    }

    /** Stores the user, or clears the stored one for null. */
    @Override
    public void refresh(User user) {
        RatingPrefs.setProfileUserId(user != null ? user.getId() : null);
        RatingPrefs.setProfileDisplayName(user != null ? user.getDisplayName() : null);
        RatingPrefs.setLoginEmail(user != null ? user.getEmail() : null);
        // Avatar and flag are written through one editor; apply updates the in-memory values at
        // once and writes the file in the background. A null user or avatar stores "" and false,
        // the same values the getters return for absent keys.
        appPrefs.prefs().edit()
                .putString(AVATAR, user != null && user.getAvatarUrl() != null ? user.getAvatarUrl() : "")
                .putBoolean(EMAIL_VERIFIED, user != null && user.isEmailVerified())
                .apply();
    }

    @Override
    public UserResp getUserRespCache() {
        // The user id alone decides whether anyone is signed in: an empty id gives getUserEmpty, a
        // UserResp with a null user, even if other fields are still stored.
        return userIdPref().isEmpty() ? getUserEmpty()
                : new UserResp(new User(userIdPref(), emailPref(), displayNamePref(), userAvatarPref(), isEmailVerified()));
    }

    @Override
    public AuthResp getAuthRespCache() {
        // Token and user are read separately, so a stored token with an empty user id gives an
        // AuthResp that has a token and a null user.
        return new AuthResp(tokenProvider.token(), getUserRespCache().getUser());
    }

    @Override
    public UserResp getUserEmpty() {
        return new UserResp(null);
    }

    @Override
    public boolean isEmailVerified() {
        return prefs().getBoolean(EMAIL_VERIFIED, false);
    }

    @Override
    public String displayNamePref() {
        return RatingPrefs.getProfileDisplayName();
    }

    @Override
    public String emailPref() {
        return RatingPrefs.getLoginEmail();
    }

    @Override
    public String userIdPref() {
        return RatingPrefs.getProfileUserId();
    }

    @Override
    public String userAvatarPref() {
        return prefs().getString(AVATAR, "");
    }

    private SharedPreferences prefs() {
        return appPrefs.prefs();
    }
}
