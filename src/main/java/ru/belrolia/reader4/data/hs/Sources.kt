package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * URLs of the news API's services, read by ApiConfig.getSourceUrl.
 */
data class Sources(
    @SerializedName("like") @Expose var like: String? = null,
    @SerializedName("dislike") @Expose var dislike: String? = null,
    @SerializedName("extra") @Expose var extra: String? = null,
    @SerializedName("terms") @Expose var terms: String? = null,
    @SerializedName("privacy") @Expose var privacy: String? = null,
    @SerializedName("cookie") @Expose var cookie: String? = null,
    @SerializedName("about") @Expose var about: String? = null,
    @SerializedName("articles") @Expose var articles: String? = null,
    @SerializedName("comments") @Expose var comments: String? = null,
    @SerializedName("polls") @Expose var polls: String? = null,
    @SerializedName("feedback") @Expose var feedback: String? = null,
    @SerializedName("radio") @Expose var radio: String? = null,
    @SerializedName("search") @Expose var search: String? = null,
    @SerializedName("images") @Expose var images: String? = null,
    @SerializedName("geo") @Expose var geo: String? = null,
    @SerializedName("reactions") @Expose var reactions: String? = null,
    @SerializedName("guess") @Expose var guess: String? = null,
    @SerializedName("impressum") @Expose var impressum: String? = null,
    @SerializedName("userProfile") @Expose var userProfile: String? = null,
    @SerializedName("chatMessages") @Expose var chatMessages: String? = null,
    @SerializedName("chatMessageReactions") @Expose var chatMessageReactions: String? = null,
    @SerializedName("chatSocketUrl") @Expose var chatSocketUrl: String? = null,
    @SerializedName("loginViaEmail") @Expose var loginViaEmail: String? = null,
    @SerializedName("loginViaFacebook") @Expose var loginViaFacebook: String? = null,
    @SerializedName("loginViaVkontakte") @Expose var loginViaVkontakte: String? = null,
    @SerializedName("profileExternalUrl") @Expose var profileExternalUrl: String? = null,
    @SerializedName("registrationExternalUrl") @Expose var registrationExternalUrl: String? = null,
    @SerializedName("passwordRecoveryExternalUrl") @Expose var passwordRecoveryExternalUrl: String? = null,
    @SerializedName("oneSignalUrl") @Expose var oneSignalUrl: String? = null,
    @SerializedName("popularLists") @Expose var popularLists: String? = null,
    @SerializedName("searchLists") @Expose var searchLists: String? = null,
    @SerializedName("informer") @Expose var informer: String? = null,
    @SerializedName("listSuggestion") @Expose var listSuggestion: String? = null,
    @SerializedName("account") @Expose var account: String? = null,
    @SerializedName("podcastPlaylist") @Expose var podcastPlaylist: String? = null,
    @SerializedName("chat") @Expose var chat: String? = null,
    @SerializedName("chats") @Expose var chats: String? = null,
    @SerializedName("commentingRules") @Expose var commentingRules: String? = null,
    @SerializedName("lists") @Expose var lists: String? = null,
    @SerializedName("broadcasting") @Expose var broadcasting: String? = null,
    @SerializedName("privacyFeedbackWeb") @Expose var privacyFeedbackWeb: String? = null,
    @SerializedName("gdprSource") @Expose var gdprSource: GdprSource? = null,
) : Serializable
