/*
 * Holds one embedded wall post. The origin URL comes from the constructor, author details come
 * through the UserItem setters, and text, publish time and media come through the other setters.
 * Equality and hashing cover the base state and all eight fields, and getIntType reports the fixed
 * code 270.
 */
package ru.belrolia.reader4.data.article.body;

import com.UserItem;

import java.util.ArrayList;
import java.util.Objects;

public class ExternalVkBodyItem extends ExternalBaseBodyItem implements UserItem {
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base-class fields must match first. After that the long time is compared with ==, and
        // the rest with Objects.equals, so null matches null.
        if (!super.equals(o)) return false;
        ExternalVkBodyItem that = (ExternalVkBodyItem) o;
        // Two posts with the same text and author but different mPublishedAt values are unequal,
        // because the time is checked first.
        return mPublishedAt == that.mPublishedAt
                && Objects.equals(mOriginUrl, that.mOriginUrl)
                && Objects.equals(mUserName, that.mUserName)
                && Objects.equals(mUserNickname, that.mUserNickname)
                && Objects.equals(mUserAvatarUrl, that.mUserAvatarUrl)
                && Objects.equals(mUserProfileUrl, that.mUserProfileUrl)
                && Objects.equals(mText, that.mText)
                && Objects.equals(mMedias, that.mMedias);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, with mPublishedAt boxed to Long, so
        // equal posts land in the same hash bucket.
        return Objects.hash(super.hashCode(), mOriginUrl, mUserName, mUserNickname, mUserAvatarUrl, mUserProfileUrl, mText, mPublishedAt, mMedias);
    }

    private String mOriginUrl;
    private String mUserName;
    private String mUserNickname;
    private String mUserAvatarUrl;
    private String mUserProfileUrl;
    private String mText;
    private long mPublishedAt;
    private ArrayList<ExternalMedia> mMedias;

    public ExternalVkBodyItem(String originUrl) {
        this();
        mOriginUrl = originUrl;
    }

    public ExternalVkBodyItem() {
    }

    @Override
    public int getIntType() {
        return 270;
    }

    public ArrayList<ExternalMedia> getMedias() {
        return mMedias;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public long getPublishedAt() {
        return mPublishedAt;
    }

    public String getText() {
        return mText;
    }

    public String getUserAvatarUrl() {
        return mUserAvatarUrl;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserNickname() {
        return mUserNickname;
    }

    public String getUserProfileUrl() {
        return mUserProfileUrl;
    }

    /**
     * Stores the given list itself, so later changes to it alter equality and hash.
     */
    public void setMedias(ArrayList<ExternalMedia> medias) {
        mMedias = medias;
    }

    public void setPublishedAt(long publishedAt) {
        mPublishedAt = publishedAt;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public void setUserAsVerified(boolean isVerified) {
    }

    @Override
    public void setUserAvatarUrl(String userAvatarUrl) {
        mUserAvatarUrl = userAvatarUrl;
    }

    @Override
    public void setUserName(String userName) {
        mUserName = userName;
    }

    @Override
    public void setUserNickname(String userNickname) {
        mUserNickname = userNickname;
    }

    @Override
    public void setUserProfileUrl(String userProfileUrl) {
        mUserProfileUrl = userProfileUrl;
    }


}
