/*
 * Holds one embedded post taken from outside the article. A constructor records the origin URL,
 * and the other fields arrive through setters. Four of those setters implement UserItem, so shared
 * code can fill in author details without knowing the concrete type. Equality and hashing cover
 * the inherited state plus all eight fields here, and getIntType reports the fixed code 60, which
 * differs from the other body items in this package.
 */
package ru.belrolia.reader4.data.article.body;

import com.UserItem;

import java.util.ArrayList;
import java.util.Objects;

public class ExternalInstagramBodyItem extends ExternalBaseBodyItem implements UserItem {
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means a subclass instance never equals
        // this one, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        // Inherited state must match before the local fields are compared.
        if (!super.equals(o)) return false;
        ExternalInstagramBodyItem that = (ExternalInstagramBodyItem) o;
        // Objects.equals treats two nulls as equal, so two items whose fields were never set are
        // equal. mMedias is compared element by element, in order, through ExternalMedia.equals.
        return Objects.equals(mOriginUrl, that.mOriginUrl)
                && Objects.equals(mUserName, that.mUserName)
                && Objects.equals(mUserNickname, that.mUserNickname)
                && Objects.equals(mUserAvatarUrl, that.mUserAvatarUrl)
                && Objects.equals(mUserProfileUrl, that.mUserProfileUrl)
                && Objects.equals(mCaptionText, that.mCaptionText)
                && Objects.equals(mLocationName, that.mLocationName)
                && Objects.equals(mMedias, that.mMedias);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, plus the base hash, so equal items hash
        // alike.
        return Objects.hash(super.hashCode(), mOriginUrl, mUserName, mUserNickname, mUserAvatarUrl, mUserProfileUrl, mCaptionText, mLocationName, mMedias);
    }

    private String mOriginUrl;
    private String mUserName;
    private String mUserNickname;
    private String mUserAvatarUrl;
    private String mUserProfileUrl;
    private String mCaptionText;
    private String mLocationName;
    private ArrayList<ExternalMedia> mMedias;

    public ExternalInstagramBodyItem(String originUrl) {
        this();
        mOriginUrl = originUrl;
    }

    public ExternalInstagramBodyItem() {
    }

    public String getCaptionText() {
        return mCaptionText;
    }

    @Override
    public int getIntType() {
        return 60;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public ArrayList<ExternalMedia> getMedias() {
        return mMedias;
    }

    public String getOriginUrl() {
        return mOriginUrl;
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

    public void setCaptionText(String captionText) {
        mCaptionText = captionText;
    }

    public void setLocationName(String locationName) {
        mLocationName = locationName;
    }

    /**
     * Stores the caller's list itself, not a copy. Changing that list afterwards changes equals
     * and hashCode, so an item already used as a HashMap key or HashSet element would no longer be
     * found.
     */
    public void setMedias(ArrayList<ExternalMedia> medias) {
        mMedias = medias;
    }

    @Override
    public void setUserAsVerified(boolean isVerified) {
        //Not implemented for Instagram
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
