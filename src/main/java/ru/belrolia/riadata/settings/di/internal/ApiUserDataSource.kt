/*
 * Declares the account calls that Retrofit turns into HTTP requests; each returns a Call that
 * sends nothing until it is executed or enqueued. The issuer goes as a query parameter on the GET
 * and DELETE calls and the avatar upload, and as a form field on the form-encoded posts.
 * ProviderId values are written through toString, so the enum name is sent.
 */
package ru.belrolia.riadata.settings.di.internal

import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.belrolia.riadata.settings.consts.ProviderId
import ru.belrolia.riadata.settings.model.AuthResp
import ru.belrolia.riadata.settings.model.UserResp

/**
 * The account API (handshake source 340, the Retrofit base URL); auth is "Bearer " + the login
 * token.
 */
interface ApiUserDataSource {
    @GET("user")
    fun getUserProfile(@Query("issuer") issuer: String, @Header("Authorization") auth: String): Call<UserResp>

    /**
     * Email and password sign-in; it needs no Authorization header.
     */
    @FormUrlEncoded
    @POST("auth/email")
    fun authUserProfile(@Field("issuer") issuer: String, @Field("email") email: String, @Field("password") password: String): Call<AuthResp>

    /**
     * Signs in with the access token of an outside provider such as google.
     */
    @FormUrlEncoded
    @POST("auth/provider")
    fun authUserProfileWithProvider(@Field("issuer") issuer: String, @Field("provider_id") providerId: ProviderId, @Field("provider_access_token") accessToken: String): Call<AuthResp>

    @FormUrlEncoded
    @POST("auth/register")
    fun userRegister(@Field("issuer") issuer: String, @Field("email") email: String, @Field("password") password: String): Call<AuthResp>

    @FormUrlEncoded
    @POST("auth/recover")
    fun recoverAccount(@Field("issuer") issuer: String, @Field("email") email: String): Call<AuthResp>

    /**
     * Form-encoded, so it needs at least one field; issuer is the only one.
     */
    @FormUrlEncoded
    @POST("auth/confirm")
    fun confirmAccount(@Field("issuer") issuer: String, @Header("Authorization") auth: String): Call<AuthResp>

    @DELETE("user")
    fun deleteAccount(@Query("issuer") issuer: String, @Header("Authorization") auth: String): Call<AuthResp>

    /**
     * Retrofit leaves out a null field, so only the profile values that are given are sent.
     */
    @FormUrlEncoded
    @POST("user")
    fun updateUserProfile(@Field("issuer") issuer: String, @Header("Authorization") auth: String, @Field("email") email: String?, @Field("firstName") firstName: String?, @Field("lastName") lastName: String?): Call<UserResp>

    @FormUrlEncoded
    @POST("user/password")
    fun updateUserPass(@Field("issuer") issuer: String, @Header("Authorization") auth: String, @Field("oldPassword") oldPassword: String, @Field("password") password: String): Call<UserResp>

    @POST("user/avatar")
    fun updateUserAvatar(@Query("issuer") issuer: String, @Header("Authorization") auth: String, @Body avatar: MultipartBody): Call<UserResp>

    @FormUrlEncoded
    @POST("user/providers")
    fun addProvider(@Field("issuer") issuer: String, @Header("Authorization") auth: String, @Field("provider_id") providerId: ProviderId, @Field("provider_access_token") accessToken: String): Call<UserResp>

    /**
     * The provider's enum name fills the path segment.
     */
    @DELETE("user/providers/{provider}")
    fun disconnectProvider(@Query("issuer") issuer: String, @Header("Authorization") auth: String, @Path("provider") providerId: ProviderId): Call<UserResp>
}
