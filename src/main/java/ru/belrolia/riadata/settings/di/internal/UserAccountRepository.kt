/*
 * Declares the account calls as unexecuted Retrofit Calls, so the caller decides whether to run
 * each one with execute or enqueue, and reads the body or the error itself. Sign-in, registration,
 * recovery, confirmation and deletion return an AuthResp. The profile, password, avatar and
 * provider calls return a UserResp.
 */
package ru.belrolia.riadata.settings.di.internal

import okhttp3.MultipartBody
import retrofit2.Call
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.model.AuthResp
import ru.belrolia.riadata.settings.model.UserResp

/**
 * The account requests, each with the issuer and, where the account must be signed in, its login
 * token; the caller executes the call.
 */
interface UserAccountRepository {
    fun getUserProfile(issuer: String, token: String): Call<UserResp>
    fun authUserProfile(issuer: String, email: String, password: String): Call<AuthResp>
    fun authUserProfileWithProvider(issuer: String, providerId: ProviderId, accessToken: String): Call<AuthResp>
    fun userRegister(issuer: String, email: String, password: String): Call<AuthResp>
    fun recoverAccount(issuer: String, email: String): Call<AuthResp>
    fun confirmAccount(issuer: String, token: String): Call<AuthResp>
    fun deleteAccount(issuer: String, token: String): Call<AuthResp>
    /**
     * E-mail and both names are nullable, so a caller may pass null for any of them it leaves out
     * of the update.
     */
    fun updateUserProfile(issuer: String, token: String, email: String?, firstName: String?, lastName: String?): Call<UserResp>
    fun updateUserPass(issuer: String, token: String, oldPassword: String, password: String): Call<UserResp>
    fun updateUserAvatar(issuer: String, token: String, avatar: MultipartBody): Call<UserResp>
    fun addProvider(issuer: String, token: String, providerId: ProviderId, accessToken: String): Call<UserResp>
    fun disconnectProvider(issuer: String, token: String, providerId: ProviderId): Call<UserResp>
}
