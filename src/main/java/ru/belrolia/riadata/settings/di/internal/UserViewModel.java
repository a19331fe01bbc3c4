/*
 * Declares what a user-account model exposes: auth and profile state as StateFlow, loading state
 * as LiveData, and account operations that mostly return a Retrofit Response, so callers can
 * inspect the HTTP status as well as the AuthResp or UserResp body.
 */
package ru.belrolia.riadata.settings.di.internal;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import kotlinx.coroutines.flow.StateFlow;

import retrofit2.Response;

import ru.belrolia.riadata.settings.consts.ProviderId;
import ru.belrolia.riadata.settings.model.AuthResp;
import ru.belrolia.riadata.settings.model.LoadingState;
import ru.belrolia.riadata.settings.model.UserResp;

public interface UserViewModel {

    @NonNull
    StateFlow<AuthResp> getAuthStateFlow();
    @NonNull
    StateFlow<UserResp> getProfileStateFlow();
    @NonNull
    LiveData<LoadingState> getLoadingState();

    boolean getRemoveAccountCalled();
    void setRemoveAccountCalled(boolean called);
    public void onFailure(Throwable t);
    public void showMessage(String message);
    public void setLoading();

    /**
     * Sign-in is overloaded: this form takes a login and password, the one below a provider id and
     * its token.
     */
    Response<AuthResp> userSignIn(String login, String password);
    Response<AuthResp> userSignup(String login, String password);
    Response<AuthResp> userSignIn(ProviderId provider, String token);
    Response<AuthResp> accountRecover(String telOrEmail);
    Response<UserResp> userUpdateInfo(String name, String pass, String userAvatar);
    Response<UserResp> userUpdatePass(String oldPass, String pass);
    Response<AuthResp> accountConfirm();
    Response<AuthResp> accountDelete();

    /**
     * accountExit is the only account operation here that returns no Response.
     */
    void accountExit();
    Response<UserResp> fetchUserProfile();

    Response<UserResp> addProvider(ProviderId provider, String token);
    Response<UserResp> disconnectProvider(ProviderId provider);
}
