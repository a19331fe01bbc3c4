/*
 * Gives Java code static access to four preference objects held in the Koin container, and thin
 * wrappers that forward reads and writes to them. Each of corePrefs, feedPrefs, bestPrefs and
 * userAccPrefs looks its type up in the root scope of the global Koin context. Every wrapper calls
 * one of these on each use rather than caching the result. Font scaling, image loading, dark mode
 * and article-view settings go to the core prefs; chat, quiz and tutorial state go to the best
 * prefs; account identity goes to the user account prefs. Koin must be started before any of these
 * methods runs.
 */
package ru.belrolia.riadata.settings.di.modules;

import android.widget.TextView;

import androidx.annotation.NonNull;

import kotlin.jvm.JvmClassMappingKt;

import org.koin.core.context.GlobalContext;

import ru.belrolia.riadata.settings.consts.RiaFontSize;
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs;
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs;
import ru.belrolia.riadata.settings.di.internal.RiaFeedPrefs;
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs;

public final class GlobalInjectionsKt {

    @NonNull
    public static final RiaCorePrefs corePrefs() {
        // Converts the Java class to a Kotlin class for Koin's lookup and passes a null qualifier
        // and null parameters, so the unqualified definition for RiaCorePrefs is resolved; the
        // cast holds because the lookup is keyed by that same type.
        return (RiaCorePrefs) GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope().get(JvmClassMappingKt.getKotlinClass(RiaCorePrefs.class), null, null);
    }

    @NonNull
    public static final RiaFeedPrefs feedPrefs() {
        return (RiaFeedPrefs) GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope().get(JvmClassMappingKt.getKotlinClass(RiaFeedPrefs.class), null, null);
    }

    @NonNull
    public static final RiaBestPrefs bestPrefs() {
        return (RiaBestPrefs) GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope().get(JvmClassMappingKt.getKotlinClass(RiaBestPrefs.class), null, null);
    }

    @NonNull
    public static final UserAccountPrefs userAccPrefs() {
        return (UserAccountPrefs) GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope().get(JvmClassMappingKt.getKotlinClass(UserAccountPrefs.class), null, null);
    }

    public static final void applyScaledFont(TextView view, int baseSizePx) {
        corePrefs().applyScaledFont(view, baseSizePx);
    }

    public static final float getScaledFontSize(int baseSizePx) {
        return corePrefs().getScaledFontSize(baseSizePx);
    }

    /**
     * Blocked ids are read and written as one whole String; how several ids are encoded within it
     * is left to the callers and the best prefs.
     */
    @NonNull
    public static final String getBlockedUserIds() {
        return bestPrefs().getBlockedUserIds();
    }

    public static final void setBlockedUserIds(@NonNull String ids) {
        bestPrefs().setBlockedUserIds(ids);
    }

    /**
     * Per-chat values are keyed by the chat id, unlike the global blocked list above, which takes
     * no key.
     */
    @NonNull
    public static final String getChatBlockedIds(String chatId) {
        return bestPrefs().getChatBlockedIds(chatId);
    }

    public static final void setChatBlockedIds(String chatId, @NonNull String param) {
        bestPrefs().setChatBlockedIds(chatId, param);
    }

    @NonNull
    public static final String getChatComplainIds(String chatId) {
        return bestPrefs().getChatComplainIds(chatId);
    }

    public static final void setChatComplainIds(String chatId, @NonNull String param) {
        bestPrefs().setChatComplainIds(chatId, param);
    }

    /**
     * This pair forwards to getChatComplainsUserIds and setChatComplainsUserIds on the best prefs,
     * whose names differ from the wrappers by one letter.
     */
    @NonNull
    public static final String getChatComplainUserIds() {
        return bestPrefs().getChatComplainsUserIds();
    }

    public static final void setChatComplainUserIds(@NonNull String param) {
        bestPrefs().setChatComplainsUserIds(param);
    }

    @NonNull
    public static final String getChatComplaintArticlesIds() {
        return bestPrefs().getChatComplaintArticlesIds();
    }

    public static final void setChatComplaintArticlesIds(@NonNull String ids) {
        bestPrefs().setChatComplaintArticlesIds(ids);
    }

    @NonNull
    public static final String getChatNotificationStates() {
        return bestPrefs().getChatNotificationStates();
    }

    public static final void setChatNotificationStates(@NonNull String param) {
        bestPrefs().setChatNotificationStates(param);
    }

    @NonNull
    public static final String getHiddenChatIds() {
        return bestPrefs().getHiddenChatIds();
    }

    public static final void setHiddenChatIds(@NonNull String param) {
        bestPrefs().setHiddenChatIds(param);
    }

    @NonNull
    public static final String getModerationChatMessageIds(String articleId) {
        return bestPrefs().getModerationChatMessageIds(articleId);
    }

    public static final void setModerationChatMessageIds(String articleId, @NonNull String param) {
        bestPrefs().setModerationChatMessageIds(articleId, param);
    }

    @NonNull
    public static final String getPinnedChatIds() {
        return bestPrefs().getPinnedChatIds();
    }

    public static final void setPinnedChatIds(@NonNull String param) {
        bestPrefs().setPinnedChatIds(param);
    }

    /**
     * Unlike its neighbours this getter has no get prefix; it returns the avatar for userId, which
     * setChatUserAvatar writes as a resource name.
     */
    @NonNull
    public static final String chatUserAvatar(@NonNull String userId) {
        return bestPrefs().chatUserAvatar(userId);
    }

    public static final void setChatUserAvatar(@NonNull String userId, @NonNull String resName) {
        bestPrefs().setChatUserAvatar(userId, resName);
    }

    public static final void setChatLastViewedCommentId(@NonNull String articleId,
                                                        @NonNull String commentId) {
        bestPrefs().setChatLastViewedCommentId(articleId, commentId);
    }

    public static final String getChatLastViewedCommentId(@NonNull String articleId) {
        return bestPrefs().getChatLastViewedCommentId(articleId);
    }

    /**
     * Quiz results are keyed by article id and kept as an int.
     */
    public static final void setQuizResult(@NonNull String articleId, int result) {
        bestPrefs().setQuizResult(articleId, result);
    }

    public static final int getQuizResult(@NonNull String articleId) {
        return bestPrefs().getQuizResult(articleId);
    }

    /**
     * Account fields come from the user account prefs, whose accessor names end in Pref rather
     * than matching these wrappers.
     */
    public static final boolean isEmailVerified() {
        return userAccPrefs().isEmailVerified();
    }

    @NonNull
    public static final String userAccountName() {
        return userAccPrefs().displayNamePref();
    }

    @NonNull
    public static final String userAccountEmail() {
        return userAccPrefs().emailPref();
    }

    @NonNull
    public static final String userAccountId() {
        return userAccPrefs().userIdPref();
    }

    @NonNull
    public static final String userAccountAvatar() {
        return userAccPrefs().userAvatarPref();
    }

    /**
     * These flags are read from the core prefs on each call, so a change made there is seen by the
     * next call here, with no copy kept in this class.
     */
    public static final boolean isLoadingImage() {
        return corePrefs().isLoadingImage();
    }

    public static final boolean isDarkMode() {
        return corePrefs().isDarkMode();
    }

    public static final boolean usingViewedArticlesMode() {
        return corePrefs().getUsingViewedArticlesMode();
    }

    @NonNull
    public static final RiaFontSize getRiaFontSize() {
        return corePrefs().getRiaFontSize();
    }

    /**
     * Tutorial state is a String in the best prefs, not a boolean, and goes through the same
     * resolve-and-forward path as the chat values.
     */
    public static final void setShowTutorial(@NonNull String param) {
        bestPrefs().setShowTutorial(param);
    }

    @NonNull
    public static final String getShowTutorial() {
        return bestPrefs().getShowTutorial();
    }
}
