package ru.belrolia.riadata.settings.di.internal;

/**
 * Chat, quiz and tutorial state. Id lists are kept as one String each, built and parsed by the
 * callers; keys taking an id are kept per chat, article or user.
 */
public interface RiaBestPrefs {
    String getBlockedUserIds();

    void setBlockedUserIds(String ids);

    String getChatBlockedIds(String chatId);

    void setChatBlockedIds(String chatId, String ids);

    String getChatComplainIds(String chatId);

    void setChatComplainIds(String chatId, String ids);

    String getChatComplainsUserIds();

    void setChatComplainsUserIds(String ids);

    String getChatComplaintArticlesIds();

    void setChatComplaintArticlesIds(String ids);

    String getChatNotificationStates();

    void setChatNotificationStates(String states);

    String getHiddenChatIds();

    void setHiddenChatIds(String ids);

    String getModerationChatMessageIds(String articleId);

    void setModerationChatMessageIds(String articleId, String ids);

    String getPinnedChatIds();

    void setPinnedChatIds(String ids);

    String chatUserAvatar(String userId);

    void setChatUserAvatar(String userId, String resName);

    String getChatLastViewedCommentId(String articleId);

    void setChatLastViewedCommentId(String articleId, String commentId);

    /**
     * -1 when no result is stored for the article.
     */
    int getQuizResult(String articleId);

    void setQuizResult(String articleId, int result);

    String getShowTutorial();

    void setShowTutorial(String showTutorial);
}
