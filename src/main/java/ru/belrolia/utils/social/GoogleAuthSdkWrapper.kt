/*
 * Runs Google sign-in for an activity and reports an OAuth access token to a listener. signIn
 * stores the listener and opens the sign-in screen with RC_SIGN_IN. The caller must then pass its
 * activity result to onActivityResult, which reads the account from the returned intent. The token
 * is fetched on the IO dispatcher and handed to the listener on the main thread, and failures go
 * to onError. signOut uses the same sign-in options.
 */
package ru.belrolia.utils.social

import android.app.Activity
import android.content.Intent
import com.TokenListener
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.belrolia.reader.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.riadata.settings.consts.ProviderId
import java.io.IOException

object GoogleAuthSdkWrapper {
    const val RC_SIGN_IN = 2020
    /**
     * This is shared state: signIn sets it and the result handler reads it, so a newer signIn
     * replaces the listener of an earlier one.
     */
    var tokenListener: TokenListener? = null


    /**
     * Built once, when the object is first initialized. It asks for profile scope, id, email, an
     * id token and a server auth code, using the same web client id for both.
     */
    val signInOptions: GoogleSignInOptions = {
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(getDefaultWebClientId())
            .requestScopes(Scope(Scopes.PROFILE))
            .requestId()
            .requestIdToken(getDefaultWebClientId())
            .requestEmail()
            .build()
    }()



    private fun fetchAuthToken(googleSignInAccount: GoogleSignInAccount): String {
        // This call blocks, so handleSignInResult runs it only inside the IO dispatcher.
        return GoogleAuthUtil.getToken(
            ReaderApp.getInstance(),
            googleSignInAccount.account!!,
            "oauth2:https://www.googleapis.com/auth/userinfo.profile"
        )
    }

    private fun handleSignInResult(data: Intent) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                var authToken =""
                // getResult rethrows a failed sign-in as ApiException, which the catch below
                // passes to onError.
                val googleSignInAccount = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
                // Without an account the listener still gets onSuccess, with an empty token.
                if (googleSignInAccount!=null && googleSignInAccount.account!=null) {
                    authToken = withContext(Dispatchers.IO) {
                        fetchAuthToken(googleSignInAccount)
                    }
                }
                    tokenListener?.onSuccess(ProviderId.google, authToken)
            } catch (e: ApiException) {
                tokenListener?.onError(ProviderId.google, e.toString())
            } catch (e: IOException) {
                tokenListener?.onError(ProviderId.google, e.toString())
            } catch (e: GoogleAuthException) {
                tokenListener?.onError(ProviderId.google, e.toString())
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        handleSignInResult(data)
    }

    private fun getDefaultWebClientId():String{
        return ReaderApp.getInstance().getString(R.string.default_web_client_id)
    }

    fun signIn(
        activity: Activity,
        tokenListener: TokenListener,
    ) {
        // The listener is stored before the sign-in screen starts, so it is in place when
        // onActivityResult later reports.
        CoroutineScope(Dispatchers.Main).launch {
            GoogleAuthSdkWrapper.tokenListener = tokenListener
            val googleApiClient = GoogleApiClient.Builder(activity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build()
            val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
            activity.startActivityForResult(
                signInIntent,
                GoogleAuthSdkWrapper.RC_SIGN_IN
            )
        }
    }

    fun signOut(
        activity: Activity,
    ) {
        GoogleSignIn.getClient(activity, signInOptions).signOut()
    }

}
