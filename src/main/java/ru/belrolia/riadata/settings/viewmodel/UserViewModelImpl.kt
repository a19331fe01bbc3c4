/*
 * Runs account and profile requests through the repository and turns each Retrofit response into
 * cached prefs, the token in tokenProvider, two state flows and a LoadingState for observers. Auth
 * calls pass through tryAuthNetworkRequest, processAuthResponse and then processErrorResponse.
 * Profile calls pass through tryUserRespNetworkRequest and onProfileResponse, which saves the user
 * before the loading state is settled. Requests use execute(), so each public call blocks its
 * caller until the response arrives. Server error codes are mapped through errorsMap and string
 * resources into the message shown to the user.
 */
package ru.belrolia.riadata.settings.viewmodel

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.BitmapUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import ru.belrolia.riadata.core.di.external.AppContextProvider
import ru.belrolia.riadata.core.di.external.IssuerProvider
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.di.external.TokenProvider
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.di.internal.UserAccountRepository
import ru.belrolia.riadata.settings.di.internal.UserViewModel
import ru.belrolia.riadata.settings.model.AuthResp
import ru.belrolia.riadata.settings.model.LoadingState
import ru.belrolia.riadata.settings.model.User
import ru.belrolia.riadata.settings.model.UserResp
import ru.belrolia.riadata.settings.model.UserRespErrBody
import ru.belrolia.riadata.settings.utils.getStringById
import ru.belrolia.riadata.settings.utils.updateOneSignalTags
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import kotlin.random.Random

internal class UserViewModelImpl(
    private val contextProvider: AppContextProvider,
    private val issuerProvider: IssuerProvider,
    private val userAccountPrefs: UserAccountPrefs,
    private val repo: UserAccountRepository,
    private val retrofit: Retrofit,
    private val tokenProvider: TokenProvider
) : ViewModel(), UserViewModel {

    // Fields with the interface's getters below: Kotlin properties can't override Java getters.
    @JvmField var removeAccountCalled = false
    /**
     * Seeded from the prefs cache, so collectors see the last saved profile before any fetch
     * completes.
     */
    @JvmField val profileStateFlow = MutableStateFlow(userAccountPrefs.userRespCache)
    /**
     * Seeded from the cached auth response. It is replaced on token refresh and reset by
     * accountExit.
     */
    @JvmField val authStateFlow = MutableStateFlow(userAccountPrefs.authRespCache)

    /**
     * Set to LOADING before each request. It becomes LOADED on a successful response, or an error
     * carrying a message and an optional code otherwise.
     */
    @JvmField val loadingState = MutableLiveData<LoadingState>()

    override fun getRemoveAccountCalled() = removeAccountCalled
    override fun setRemoveAccountCalled(called: Boolean) {
        removeAccountCalled = called
    }
    override fun getProfileStateFlow(): StateFlow<UserResp> = profileStateFlow
    override fun getAuthStateFlow(): StateFlow<AuthResp> = authStateFlow
    override fun getLoadingState(): LiveData<LoadingState> = loadingState

    /**
     * Read once at construction and passed unchanged to every repository call.
     */
    private val issuer = issuerProvider.issuer

    /**
     * Keys are server error codes and values are string resource names resolved with
     * getIdentifier. Codes missing from this map still get a second lookup in processErrorResponse
     * with dashes turned into underscores.
     */
    private val errorsMap =
        mapOf(
            "unauthorized" to "server_error_unauthorized",
            "unregistered" to "server_error_unregistered",
            "provider-account-is-not-registered" to
                "server_error_provider_account_is_not_registered",
            "provider-access-token-is-invalid" to "server_error_provider_access_token_is_invalid",
            "email-is-not-confirmed" to "server_error_email_is_not_confirmed",
            "banned" to "server_error_banned",
            "deleted" to "server_error_deleted",
            "user-already-registered" to "server_error_user_already_registered",

            "unprocessable-entity" to "server_error_unprocessable_entity",
            "old-password-is-invalid" to "server_error_old_password_is_invalid",
            "new-password-is-invalid" to "server_error_new_password_is_invalid",
            "error-is-unsupported" to "server_error_error_is_unsupported",
            "unknown" to "server_error_unknown"
        )

    override fun setLoading() {
        loadingState.value = LoadingState.LOADING
    }

    /**
     * Profile handling runs first, so the user is saved, or the account is exited on a 401, before
     * observers see LOADED or the error.
     */
    private fun onProfileResponse(response: Response<UserResp>) {
        processProfileResponse(response)
        processErrorResponse(response)
    }

    /**
     * A null resp clears the token, but the flow falls back to the cached auth response rather
     * than to an empty one.
     */
    private fun onTokenRefreshed(resp: AuthResp?) {
        tokenProvider.setToken(resp?.token)
        authStateFlow.value = resp ?: userAccountPrefs.authRespCache
    }

    /**
     * Builds a converter for UserRespErrBody with no annotations. It returns null when there is no
     * error body or when conversion throws IOException. Other exceptions reach the caller, which
     * catches them.
     */
    private fun <T> parseErrBody(response: Response<T>, retrofit: Retrofit):
        UserRespErrBody? {
            val converter: Converter<ResponseBody, UserRespErrBody> =
                retrofit.responseBodyConverter(
                    UserRespErrBody::class.java, arrayOfNulls(0)
                )
            var error: UserRespErrBody? = null
            try {
                response.errorBody()?.let { error = converter.convert(it) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return error
        }

    /**
     * A 204 skips token handling. Without force, only a body with a non-empty token replaces the
     * current token. With force, any body, including null, goes to onTokenRefreshed, so a forced
     * error response clears the token.
     */
    private fun processAuthResponse(force: Boolean, response: Response<AuthResp>) {
        if (response.code() != RESPONSE_NO_CONTENT) {
            if (!force) {
                val resp = response.body()
                if (resp?.token.isNullOrEmpty()) {
                    // token is empty
                } else {
                    onTokenRefreshed(response.body())
                }
            } else {
                onTokenRefreshed(response.body())
            }
        }
        processErrorResponse(response)
    }

    /**
     * Resolution order: server error code, then the localized text from errorsMap, then the HTTP
     * reason phrase, then a dash-to-underscore resource lookup. Failures at any step are swallowed
     * and the next fallback is used.
     */
    private fun <T> processErrorResponse(response: Response<T>) {
        if (response.isSuccessful) {
            loadingState.value = LoadingState.LOADED
        } else {
            var errCode: Int? = null
            var errBundle: String? = null
            // set once the message has been resolved through errorsMap
            var localized = false

            if (response.errorBody() != null) {
                try {
                    val errBody: UserRespErrBody? = parseErrBody(response, retrofit)
                    // Uses only the first error. A null body throws here and the outer catch
                    // leaves both values null.
                    errCode = errBody!!.errors[0].status.toInt()
                    try {
                        errBundle = errBody.errors[0].code
                        // Example: the code "banned" maps to "server_error_banned". If that
                        // resource exists and is non-empty, its text replaces the raw code.
                        if (errorsMap.containsKey(errBody.errors[0].code)) {
                            val id = contextProvider.appContext.resources.getIdentifier(
                                errorsMap[errBody.errors[0].code], "string",
                                contextProvider.appContext.packageName
                            )
                            if (id > 0) {
                                val mesRes = contextProvider.appContext.resources.getString(id)
                                if (mesRes.isNotEmpty()) {
                                    errBundle = mesRes
                                    localized = true
                                }
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                } catch (ignored: Exception) {
                }
            }
            // With no usable server code, the HTTP message and HTTP status are used. Example: a
            // 500 without a parseable body reports the reason phrase with code 500.
            if (errBundle.isNullOrEmpty()) {
                errBundle = response.message()
                errCode = response.code()
            }

            // An unmapped code such as "some-code" is looked up as "some_code". If the lookup
            // throws or returns empty, the raw code stays as the message.
            if (!localized && errBundle != null) {
                try {
                    val mesRes = getStringById(
                        contextProvider.appContext, errBundle.replace("-", "_")
                    )
                    if (mesRes.isNotEmpty()) {
                        errBundle = mesRes
                    }
                } catch (ignored: Exception) {
                }
            }

            loadingState.value = LoadingState.error(errBundle.toString(), errCode)
        }
    }

    /**
     * A successful response must carry a body. If `!!` throws, the request wrapper catches it and
     * shows the timeout message instead.
     */
    private fun processProfileResponse(response: Response<UserResp>) {
        if (response.isSuccessful) {
            val resp = response.body() !!
            saveUserResp(resp.user)
            profileStateFlow.value = resp
            // When the response has no user, the tags are updated with an empty id.
            updateOneSignalTags(contextProvider.appContext, resp.user?.id ?: "")
        } else {
            // A 401 on any profile call logs the user out locally through accountExit.
            if (response.code() == RESPONSE_UNAUTHORIZED) {
                accountExit()
            }
        }
    }

    /**
     * If the "server_timeout" resource is missing or empty, nothing is posted and loadingState
     * stays LOADING.
     */
    private fun sendTimeoutMessage() {
        val id = contextProvider.appContext.resources.getIdentifier(
            "server_timeout", "string",
            contextProvider.appContext.packageName
        )
        if (id > 0) {
            val mesRes = contextProvider.appContext.resources.getString(id)
            if (mesRes.isNotEmpty()) {
                loadingState.value = LoadingState.error(mesRes, 0)
            }
        }
    }

    /**
     * Any exception, whether from building the call, the network or response processing, is
     * reported as a timeout and yields null. Only accountConfirm passes force as true.
     */
    private fun tryAuthNetworkRequest(
        force: Boolean = false,
        request: () -> Call<AuthResp>
    ): Response<AuthResp>? {
        return try {
            setLoading()
            val result = request()
            val response = result.execute()
            processAuthResponse(force, response)
            response
        } catch (e: Exception) {
            sendTimeoutMessage()
            null
        }
    }

    /**
     * Same contract as tryAuthNetworkRequest, but the response goes through profile handling, so a
     * success also updates the prefs cache and profileStateFlow.
     */
    private fun tryUserRespNetworkRequest(request: () -> Call<UserResp>): Response<UserResp>? {
        return try {
            setLoading()
            val result = request()
            val response = result.execute()
            onProfileResponse(response)
            response
        } catch (e: Exception) {
            sendTimeoutMessage()
            null
        }
    }

    /**
     * The token is read when the call is built, so a token refreshed earlier is used.
     */
    override fun fetchUserProfile(): Response<UserResp>? {
        return tryUserRespNetworkRequest {
            repo.getUserProfile(issuer, tokenProvider.token())
        }
    }

    override fun userSignIn(login: String, pass: String): Response<AuthResp>? {
        return tryAuthNetworkRequest {
            repo.authUserProfile(issuer, login, pass)
        }
    }

    override fun userSignIn(providerId: ProviderId, accessToken: String):
        Response<AuthResp>? {
            return tryAuthNetworkRequest {
                repo.authUserProfileWithProvider(issuer, providerId, accessToken)
            }
        }

    override fun userUpdatePass(passOld: String, passNew: String): Response<UserResp>? {
        return tryUserRespNetworkRequest {
            repo.updateUserPass(issuer, tokenProvider.token(), passOld, passNew)
        }
    }

    override fun addProvider(providerId: ProviderId, accessToken: String): Response<UserResp>? {
        return tryUserRespNetworkRequest {
            repo.addProvider(issuer, tokenProvider.token(), providerId, accessToken)
        }
    }

    override fun disconnectProvider(providerId: ProviderId): Response<UserResp>? {
        return tryUserRespNetworkRequest {
            repo.disconnectProvider(issuer, tokenProvider.token(), providerId)
        }
    }

    override fun userUpdateInfo(firstName: String?, lastName: String?, email: String?): Response<UserResp>? {
        return tryUserRespNetworkRequest {
            repo.updateUserProfile(issuer, tokenProvider.token(), email, firstName, lastName)
        }
    }

    override fun userSignup(email: String, pass: String): Response<AuthResp>? {
        return tryAuthNetworkRequest {
            repo.userRegister(issuer, email, pass)
        }
    }

    override fun accountDelete(): Response<AuthResp>? {
        return tryAuthNetworkRequest {
            repo.deleteAccount(issuer, tokenProvider.token())
        }
    }

    /**
     * Forced, so the token and auth flow are replaced from the response body even when it has no
     * token.
     */
    override fun accountConfirm(): Response<AuthResp>? {
        return tryAuthNetworkRequest(true) {
            repo.confirmAccount(issuer, tokenProvider.token())
        }
    }

    override fun accountRecover(email: String): Response<AuthResp>? {
        return tryAuthNetworkRequest {
            repo.recoverAccount(issuer, email)
        }
    }

    /**
     * Posts an error with no code. The message may be null if the throwable has none.
     */
    override fun onFailure(t: Throwable) {
        loadingState.value = LoadingState.error(t.message)
    }

    override fun showMessage(text: String) {
        loadingState.value = LoadingState.error(text)
    }

    private fun saveUserResp(user: User?) {
        userAccountPrefs.refresh(user)
    }

    /**
     * Order matters: onTokenRefreshed(null) clears the token but restores the cached auth
     * response, so the auth flow is overwritten afterwards with an empty AuthResp.
     */
    override fun accountExit() {
        saveUserResp(null)
        onTokenRefreshed(null)
        profileStateFlow.value = userAccountPrefs.userEmpty
        authStateFlow.value = AuthResp("", null)
        updateOneSignalTags(contextProvider.appContext, "")
    }

    /**
     * Update avatar by bitmap.
     */
    fun userUpdateAvatar(bitmap: Bitmap) {
        // Unlike the other requests, this path has no try wrapper, so network exceptions propagate
        // to the caller and LOADING is not cleared.
        setLoading()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // The random suffix can be negative, for example "img_-42".
        val name = "img_" + Random.nextInt()
        // The whole byte array, from offset 0, is sent as an image/jpeg part named "avatar".
        builder.addFormDataPart(
            "avatar",
            name,
            BitmapUtils.toByteArray(bitmap)!!.toRequestBody("image/jpeg".toMediaTypeOrNull(), 0)
        )

        val response = repo.updateUserAvatar(
            issuer,
            tokenProvider.token(), builder.build()
        ).execute()
        onProfileResponse(response)
    }

    /**
     * Update avatar by uri.
     */
    fun userUpdateAvatar(uri: Uri?) {
        // A null uri or path does nothing at all, and loading is not set.
        uri?.path?.let { path ->
            val idx = path.indexOf(".")
            // The extension is taken from the first dot in the whole path. Example:
            // "/a.b/photo.PNG" gives ".b/photo.PNG", and after the last dot and lowercasing it
            // becomes "png", which maps to image/png. An unknown extension gives a null media
            // type.
            val ext = if (idx >= 0) path.substring(idx) else ""
            val mt: MediaType? = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(ext.substringAfterLast('.').lowercase())
                ?.toMediaTypeOrNull()
            val file = File(path)
            setLoading()
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            // The file name is URL-encoded, so "my photo.jpg" is sent as "my+photo.jpg".
            builder.addFormDataPart("avatar", URLEncoder.encode(file.name, "utf-8"), file.asRequestBody(mt))
            val response = repo.updateUserAvatar(
                issuer,
                tokenProvider.token(), builder.build()
            ).execute()
            onProfileResponse(response)
        }
    }

    companion object {
        /**
         * A 204 response skips token handling in processAuthResponse.
         */
        const val RESPONSE_NO_CONTENT = 204
        /**
         * A 401 on a profile response triggers accountExit.
         */
        const val RESPONSE_UNAUTHORIZED = 401
    }
}
