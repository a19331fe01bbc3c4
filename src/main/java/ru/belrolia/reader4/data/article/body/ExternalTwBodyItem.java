/*
 * Holds one embedded short post along with a parallel block describing the post it answers. The
 * post's own block has the author, text, publish time and media. The origin URL comes from the
 * constructor, and the post's own fields arrive through setters; the author ones go through
 * UserItem, so shared filling code can treat this like the other user-bearing items. This class
 * offers only getters for the origin id and the reply-to fields. Equality and hashing cover the
 * base state and all eighteen fields, and getIntType reports the fixed code 50.
 */
package ru.belrolia.reader4.data.article.body;

import com.UserItem;

import java.util.ArrayList;
import java.util.Objects;

public class ExternalTwBodyItem extends ExternalBaseBodyItem implements UserItem {
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals this one and equals
        // stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ExternalTwBodyItem that = (ExternalTwBodyItem) o;
        // The four primitive fields are compared with == before the fourteen object fields, so a
        // mismatch in a verification flag or timestamp fails without touching any string. A null
        // object field matches only null.
        return mUserIsVerified == that.mUserIsVerified
                && mPublishedAt == that.mPublishedAt
                && mReplyToUserIsVerified == that.mReplyToUserIsVerified
                && mReplyToPublishedAt == that.mReplyToPublishedAt
                && Objects.equals(mOriginUrl, that.mOriginUrl)
                && Objects.equals(mOriginId, that.mOriginId)
                && Objects.equals(mUserName, that.mUserName)
                && Objects.equals(mUserNickname, that.mUserNickname)
                && Objects.equals(mUserAvatarUrl, that.mUserAvatarUrl)
                && Objects.equals(mUserProfileUrl, that.mUserProfileUrl)
                && Objects.equals(mText, that.mText)
                && Objects.equals(mMedias, that.mMedias)
                && Objects.equals(mReplyToOriginUrl, that.mReplyToOriginUrl)
                && Objects.equals(mReplyToUserName, that.mReplyToUserName)
                && Objects.equals(mReplyToUserNickname, that.mReplyToUserNickname)
                && Objects.equals(mReplyToUserAvatarUrl, that.mReplyToUserAvatarUrl)
                && Objects.equals(mReplyToUserProfileUrl, that.mReplyToUserProfileUrl)
                && Objects.equals(mReplyToText, that.mReplyToText);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the booleans and longs and combines them with the strings and media
        // list. It covers the same eighteen fields that equals uses, so equal posts hash alike.
        return Objects.hash(super.hashCode(), mOriginUrl, mOriginId, mUserName, mUserNickname, mUserAvatarUrl, mUserProfileUrl, mUserIsVerified, mText, mPublishedAt, mMedias, mReplyToOriginUrl, mReplyToUserName, mReplyToUserNickname, mReplyToUserAvatarUrl, mReplyToUserProfileUrl, mReplyToUserIsVerified, mReplyToText, mReplyToPublishedAt);
    }

    private String mOriginUrl;
    private String mOriginId;
    private String mUserName;
    private String mUserNickname;
    private String mUserAvatarUrl;
    private String mUserProfileUrl;
    private boolean mUserIsVerified;
    private String mText;
    /**
     * Kept as a raw long with no unit conversion in this class, so equality and the getter see
     * exactly what the setter received.
     */
    private long mPublishedAt;
    private ArrayList<ExternalMedia> mMedias;

    private String mReplyToOriginUrl;
    private String mReplyToUserName;
    private String mReplyToUserNickname;
    private String mReplyToUserAvatarUrl;
    private String mReplyToUserProfileUrl;
    /**
     * Read through isReplyToUserIsVerified, while the author's own flag is read through
     * isUserVerified.
     */
    private boolean mReplyToUserIsVerified;
    private String mReplyToText;
    private long mReplyToPublishedAt;

    public ExternalTwBodyItem(String originUrl) {

        this();
        mOriginUrl = originUrl;
    }

    public ExternalTwBodyItem() {
    }

    @Override
    public int getIntType() {
        return 50;
    }

    public ArrayList<ExternalMedia> getMedias() {
        return mMedias;
    }

    public String getOriginId() {
        return mOriginId;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public long getPublishedAt() {
        return mPublishedAt;
    }

    public String getReplyToOriginUrl() {
        return mReplyToOriginUrl;
    }

    public long getReplyToPublishedAt() {
        return mReplyToPublishedAt;
    }

    public String getReplyToText() {
        return mReplyToText;
    }

    public String getReplyToUserAvatarUrl() {
        return mReplyToUserAvatarUrl;
    }

    public String getReplyToUserName() {
        return mReplyToUserName;
    }

    public String getReplyToUserNickname() {
        return mReplyToUserNickname;
    }

    public String getReplyToUserProfileUrl() {
        return mReplyToUserProfileUrl;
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

    public boolean isReplyToUserIsVerified() {
        return mReplyToUserIsVerified;
    }

    public boolean isUserVerified() {
        return mUserIsVerified;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list change this item's equals and
     * hashCode results.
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
        // Unlike the Instagram and VK items, this UserItem setter stores the flag, and the flag
        // then takes part in equality.
        mUserIsVerified = isVerified;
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
