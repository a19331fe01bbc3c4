/*
 * Takes UserViewModel from Koin's root scope and runs it against the local server's account API.
 * It tries a wrong password first, then a correct sign-in, a profile fetch and a sign-out,
 * checking after each step what RatingPrefs holds. RatingPrefs is static state the view model
 * writes to, so the login token is reset to null before the first call.
 */
package ru.belrolia.riadata.settings;

import static org.junit.Assert.assertEquals;

import com.ApiConfig;
import com.RatingPrefs;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.riadata.settings.di.internal.UserViewModel;
import ru.belrolia.riadata.settings.model.LoadingState;

/**
 * The newer version's account part as the app's Koin modules build it, against the stand-in
 * server's account API: sign-in, profile and sign-out through UserViewModel, and the server's
 * error for a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    private NewsApiServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void signInKeepsTokenAndUserWhereTheCommentsReadThemAndAWrongPasswordIsRefused() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();
        RatingPrefs.setLoginToken(null);
        // Resolves the view model from Koin's root scope by its Kotlin class, with no qualifier
        // and no parameters, so it is built from the app's own module definitions.
        final UserViewModel account = (UserViewModel) GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope()
                .get(JvmClassMappingKt.getKotlinClass(UserViewModel.class), null, null);

        assertEquals(401, account.userSignIn("tomas@example.org", "wrong").code());
        // After the 401 the stored token reads as the empty string, although it was set to null
        // above.
        assertEquals("", RatingPrefs.getLoginToken());
        assertEquals(LoadingState.Status.ERROR, account.getLoadingState().getValue().getStatus());
        assertEquals("Please sign in", account.getLoadingState().getValue().getMessage());

        assertEquals(200, account.userSignIn("tomas@example.org", "tomas-secret").code());
        // The token kept in RatingPrefs must equal the one held in the view model's auth state
        // flow.
        assertEquals(account.getAuthStateFlow().getValue().getToken(), RatingPrefs.getLoginToken());
        assertEquals(200, account.fetchUserProfile().code());
        assertEquals("u3", RatingPrefs.getProfileUserId());
        assertEquals("Tomas Berg", RatingPrefs.getProfileDisplayName());

        account.accountExit();
        // Sign-out empties both the token and the profile user id, which read back as empty
        // strings.
        assertEquals("", RatingPrefs.getLoginToken());
        assertEquals("", RatingPrefs.getProfileUserId());
    }
}
