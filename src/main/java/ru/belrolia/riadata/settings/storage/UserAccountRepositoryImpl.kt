/*
 * Passes each UserAccountRepository call to the matching ApiUserDataSource method, changing only
 * two kinds of argument on the way. The issuer goes through issuer(), which substitutes the
 * IssuerProvider's value when the caller passes "", and a login token goes through bearer(), which
 * adds the "Bearer " prefix. The two sign-in calls, registration and recovery take no login token;
 * every other call sends one. Each Call is returned unexecuted.
 */
package ru.belrolia.riadata.settings.storage

import okhttp3.MultipartBody
import retrofit2.Call
import ru.belrolia.riadata.core.di.external.IssuerProvider
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.di.internal.ApiUserDataSource
import ru.belrolia.riadata.settings.di.internal.UserAccountRepository
import ru.belrolia.riadata.settings.model.AuthResp
import ru.belrolia.riadata.settings.model.UserResp

/**
 * The account requests on the account API; an empty issuer is the app's, a token goes as bearer.
 */
class UserAccountRepositoryImpl(
    private val api: ApiUserDataSource,
    private val issuerProvider: IssuerProvider
) : UserAccountRepository {

    /**
     * Only the empty string is replaced; a blank issuer such as " " is passed through unchanged.
     */
    private fun issuer(issuer: String) = issuer.ifEmpty { issuerProvider.issuer }

    /**
     * The token is used as it is: "abc" becomes "Bearer abc", and an empty token gives "Bearer "
     * with nothing after it.
     */
    private fun bearer(token: String) = "Bearer $token"

    override fun getUserProfile(issuer: String, token: String): Call<UserResp> =
        api.getUserProfile(issuer(issuer), bearer(token))

    override fun authUserProfile(issuer: String, email: String, password: String): Call<AuthResp> =
        api.authUserProfile(issuer(issuer), email, password)

    override fun authUserProfileWithProvider(issuer: String, providerId: ProviderId, accessToken: String): Call<AuthResp> =
        api.authUserProfileWithProvider(issuer(issuer), providerId, accessToken)

    override fun userRegister(issuer: String, email: String, password: String): Call<AuthResp> =
        api.userRegister(issuer(issuer), email, password)

    override fun recoverAccount(issuer: String, email: String): Call<AuthResp> =
        api.recoverAccount(issuer(issuer), email)

    override fun confirmAccount(issuer: String, token: String): Call<AuthResp> =
        api.confirmAccount(issuer(issuer), bearer(token))

    override fun deleteAccount(issuer: String, token: String): Call<AuthResp> =
        api.deleteAccount(issuer(issuer), bearer(token))

    override fun updateUserProfile(issuer: String, token: String, email: String?, firstName: String?, lastName: String?): Call<UserResp> =
        api.updateUserProfile(issuer(issuer), bearer(token), email, firstName, lastName)

    override fun updateUserPass(issuer: String, token: String, oldPassword: String, password: String): Call<UserResp> =
        api.updateUserPass(issuer(issuer), bearer(token), oldPassword, password)

    override fun updateUserAvatar(issuer: String, token: String, avatar: MultipartBody): Call<UserResp> =
        api.updateUserAvatar(issuer(issuer), bearer(token), avatar)

    override fun addProvider(issuer: String, token: String, providerId: ProviderId, accessToken: String): Call<UserResp> =
        api.addProvider(issuer(issuer), bearer(token), providerId, accessToken)

    override fun disconnectProvider(issuer: String, token: String, providerId: ProviderId): Call<UserResp> =
        api.disconnectProvider(issuer(issuer), bearer(token), providerId)
}
