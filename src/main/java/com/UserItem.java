package com;

/**
 * An embedded social post whose author a parser sets.
 */
public interface UserItem {

    void setUserName(String userName);

    void setUserNickname(String userNickname);

    void setUserAvatarUrl(String userAvatarUrl);

    void setUserProfileUrl(String userProfileUrl);

    void setUserAsVerified(boolean isVerified);
}
