/*
 * Holds the summary of one article as shown in lists and feeds: its identity, texts, timestamps,
 * media, tag lists, authors, counters and display flags. getArticleType maps the raw type string
 * onto ArticleType, and getFirstSuperTag picks one entry from the tag lists.
 * updateTotalReactionNumber parses mExtra through ReactionsParser and caches the sum of the
 * reaction counts in totalReactions. Flags for placement and highlighting are set through setters
 * after the object exists. equals and hashCode use the same fixed subset of 23 fields, and the
 * flags such as importance, breaking and live are left out of that subset.
 */
package ru.belrolia.reader4.data.article;

import android.text.TextUtils;

import com.ReactionsParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.reaction.ReactionUnit;

public class ArticleShort implements IArticle, Serializable {

    private String mId;
    private String mTitle;
    private String mAnnounce;
    private String mType;
    private String mIssuer;
    private String mUrl;
    private long mPublishedAt;
    private long mModifiedAt;
    private String mExternalId;
    private String mExternalIssuer;
    private String mExtra;
    private String mPublisherStr;
    private Publisher publisher;
    private ArrayList<Media> mMedias;
    private ArrayList<ListMember> mLists;
    private Media mCover;
    private ArrayList<Author> mAuthors;
    /**
     * Set only through setParsedExtra and compared in equals and hashCode;
     * updateTotalReactionNumber uses a local variable of the same name and never writes this
     * field.
     */
    private Object parsedExtra;
    private Block mBlock;
    /**
     * -1 means no total has been computed yet; it stays -1 until updateTotalReactionNumber finds
     * at least one reaction unit.
     */
    private int totalReactions = -1;
    private boolean isShowDate;
    private boolean isFirstInBlock;
    private long mViews;
    private boolean isImportant;
    private long mPriority;
    private long mComments;
    /**
     * These are primitive flags that default to false, so getMostViewed and getMostCommented box
     * them into Boolean values that are never null.
     */
    private boolean isMostViewed;
    private boolean isMostCommented;
    private long mediaDuration;
    /**
     * Unlike the primitive flags, these four are Boolean objects, so they may be null and callers
     * must handle null before unboxing.
     */
    private Boolean isBreaking;
    private Boolean isLive;
    private Boolean isAuthorial;
    private Boolean isSupplemented;
    private ArrayList<Media> mPhotobook;
    private long photoBookSize;
    private ArrayList<Comment> comments;

    public enum ArticleType {
        PHOTOBOOK,
        TEXT,
        INFOGRAPHICS,
        CARTOON,
        QUIZ,
        AUDIO,
        PODCAST,
        STORY,
        EXTERNAL,
        VIDEO,
        NO_ARTICLE,
        UNKNOWN_TYPE,
        ADS_CARD,
        POLL,
        LIST
    }

    public enum ArticlePlacement {
        FEED,
        HORZ_BLOCK,
        TAG_LIST
    }

    public ArticleType getArticleType() {
        // The null guard is required because a switch on a null String throws
        // NullPointerException.
        if (mType == null) return ArticleType.UNKNOWN_TYPE;
        ArticleType at = ArticleType.UNKNOWN_TYPE;
        // Matching uses String.equals, so it is case-sensitive: "Video" or any unlisted value
        // falls to default and yields UNKNOWN_TYPE. No case produces ADS_CARD, so this method
        // never returns it.
        switch(mType) {
            case "photobook":    at = ArticleType.PHOTOBOOK;  break;
            case "text":         at = ArticleType.TEXT;       break;
            case "cartoon":      at = ArticleType.CARTOON;    break;
            case "quiz":         at = ArticleType.QUIZ;       break;
            case "infographics": at = ArticleType.INFOGRAPHICS; break;
            case "audio":        at = ArticleType.AUDIO;      break;
            case "podcast":      at = ArticleType.PODCAST;    break;
            case "story":        at = ArticleType.STORY;      break;
            case "external":     at = ArticleType.EXTERNAL;   break;
            case "no_article":   at = ArticleType.NO_ARTICLE; break;
            case "video":        at = ArticleType.VIDEO;      break;
            case "poll":         at = ArticleType.POLL;       break;
            case "list":         at = ArticleType.LIST;       break;
            case "unknown_type":
            default:
                break;
        }
        return at;
    }

    public ListMember getFirstSuperTag() {
        // Returns the first entry, in list order, whose type equals "supertag" ignoring case; null
        // entries are skipped. Returns null when mLists is null, empty or has no such entry.
        if((mLists != null) && !mLists.isEmpty()){
            for (ListMember listMember : mLists) {
                if (listMember != null && !TextUtils.isEmpty(listMember.getType()) &&
                        "supertag".equalsIgnoreCase(listMember.getType())) {
                    return listMember;
                }
            }
        }
        return null;
    }

    public String getTitle() {
        // Replaces a null title in the field itself, so after the first call equals and hashCode
        // see "" instead of null.
        if(mTitle==null) mTitle = "";
        return mTitle;
    }

    public String getId() {
        return mId;
    }

    public String getAnnounce() {
        return mAnnounce;
    }

    public String getType() {
        return mType;
    }

    public String getIssuer() {
        return mIssuer;
    }

    public String getUrl() {
        return mUrl;
    }

    public long getPublishedAt() {
        return mPublishedAt;
    }

    public long getModifiedAt() {
        return mModifiedAt;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public String getExternalIssuer() {
        return mExternalIssuer;
    }

    public String getExtra() {
        return mExtra;
    }

    public String getPublisherStr() {
        return mPublisherStr;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public Media getCover() {
        return mCover;
    }

    public ArrayList<Author> getAuthors() {
        return mAuthors;
    }

    public Block getBlock() {
        return mBlock;
    }

    public boolean isShowDate() {
        return isShowDate;
    }

    public boolean isFirstInBlock() {
        return isFirstInBlock;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this article and its
     * equality.
     */
    public ArrayList<Media> getMedia() {
        return mMedias;
    }

    public ArrayList<ListMember> getTags() {
        return mLists;
    }

    public Object getParsedExtra() {
        return parsedExtra;
    }

    public int getTotalReactions() {
        return totalReactions;
    }

    // hash
    @Override
    public int hashCode() {
        // Covers the same 23 fields as equals. mExtra, the publisher fields, totalReactions,
        // isImportant, the most-viewed and most-commented flags, mediaDuration, the four Boolean
        // flags other than isSupplemented, photoBookSize and the top comments do not affect it.
        return Objects.hash(isSupplemented, mId, mTitle, mAnnounce, mType, mIssuer, mUrl, mPublishedAt, mModifiedAt, mExternalId, mExternalIssuer, mMedias, mLists, mCover, mPhotobook, mAuthors, mBlock, mViews, mPriority, mComments, isShowDate, isFirstInBlock, parsedExtra);
    }

    // equals
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ArticleShort shortArt = (ArticleShort) obj;
        // The list fields compare element by element through ArrayList.equals. Authors are
        // therefore matched through Author.equals, which ignores an author's position in the list.
        return mPublishedAt == shortArt.mPublishedAt
                && mModifiedAt == shortArt.mModifiedAt
                && mViews == shortArt.mViews
                && mPriority == shortArt.mPriority
                && mComments == shortArt.mComments
                && isShowDate == shortArt.isShowDate
                && isFirstInBlock == shortArt.isFirstInBlock
                && (Objects.equals(isSupplemented, shortArt.isSupplemented)
                && Objects.equals(mId, shortArt.mId)
                && Objects.equals(mTitle, shortArt.mTitle)
                && Objects.equals(mAnnounce, shortArt.mAnnounce)
                && Objects.equals(mType, shortArt.mType)
                && Objects.equals(mIssuer, shortArt.mIssuer)
                && Objects.equals(mUrl, shortArt.mUrl)
                && Objects.equals(mExternalId, shortArt.mExternalId)
                && Objects.equals(mExternalIssuer, shortArt.mExternalIssuer)
                && Objects.equals(mLists, shortArt.mLists)
                && Objects.equals(mMedias, shortArt.mMedias)
                && Objects.equals(mCover, shortArt.mCover)
                && Objects.equals(mPhotobook, shortArt.mPhotobook)
                && Objects.equals(mAuthors, shortArt.mAuthors)
                && Objects.equals(parsedExtra, shortArt.parsedExtra)
                && Objects.equals(mBlock, shortArt.mBlock));
    }

    @Override
    public String toString() {
        // Prints only the identity, text, URL and timestamp fields; media, tags and flags are left
        // out.
        return "ArticleShort{" +
                "mId='" + mId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mAnnounce='" + mAnnounce + '\'' +
                ", mType='" + mType + '\'' +
                ", mIssuer='" + mIssuer + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mPublishedAt=" + mPublishedAt +
                ", mModifiedAt=" + mModifiedAt +
                '}';
    }

    public void updateTotalReactionNumber() {
        // An empty or null mExtra leaves totalReactions unchanged, which is -1 if no earlier call
        // set it.
        if (TextUtils.isEmpty(mExtra)) return;
        final ReactionsBodyItem parsedExtra = ReactionsParser.INSTANCE.parseStats(this.mExtra);
        // A null parse result also returns early with no change to totalReactions.
        if (parsedExtra == null) return;
        final ArrayList<ReactionUnit> units = parsedExtra.getReactionUnits();

        // With no units the total stays as before, so an empty reaction list is not recorded as 0.
        if (units.isEmpty()) return;
        int result = 0;
        for (ReactionUnit unit : units) {
            result += unit.getNumber();
        }
        // Example: units with numbers 3, 5 and 0 sum to 8, and 8 is stored; a later call with new
        // data overwrites it.
        this.totalReactions = result;
    }

    public long getViews() {
        return mViews;
    }

    public boolean isImportant() {
        return isImportant;
    }

    public long getPriority() {
        return mPriority;
    }

    public long getComments() {
        return mComments;
    }

    public Boolean getMostViewed() {
        return isMostViewed;
    }

    public Boolean getMostCommented() {
        return isMostCommented;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public ArrayList<Media> getPhotobook() {
        return mPhotobook;
    }

    public ArrayList<Comment> getTopComments() {
        return comments;
    }

    public long getPhotoBookSize() {
        return photoBookSize;
    }

    /**
     * mBlock, isShowDate and isFirstInBlock take part in equals and hashCode, so setting them on
     * an object already held in a hash-based collection changes its hash there.
     */
    public void setBlock(Block mBlock) {
        this.mBlock = mBlock;
    }

    public void setShowDate(boolean showDate) {
        isShowDate = showDate;
    }

    public void setFirstInBlock(boolean firstInBlock) {
        isFirstInBlock = firstInBlock;
    }

    /**
     * None of these flags take part in equals or hashCode, so two articles that differ only in
     * these flags compare equal.
     */
    public void setImportant(boolean important) {
        isImportant = important;
    }

    public void setMostViewed(boolean mostViewed) {
        isMostViewed = mostViewed;
    }

    public void setMostCommented(boolean mostCommented) {
        isMostCommented = mostCommented;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setParsedExtra(Object parsedExtra) {
        this.parsedExtra = parsedExtra;
    }

    public Boolean getBreaking() {
        return isBreaking;
    }

    public void setBreaking(Boolean breaking) {
        isBreaking = breaking;
    }

    public Boolean getLive() {
        return isLive;
    }

    public void setLive(Boolean live) {
        isLive = live;
    }

    public Boolean getAuthorial() {
        return isAuthorial;
    }

    public void setAuthorial(Boolean authorial) {
        isAuthorial = authorial;
    }

    public Boolean getSupplemented() {
        return isSupplemented;
    }

    public void setSupplemented(Boolean supplemented) {
        isSupplemented = supplemented;
    }

    public void setPhotoBookSize(long photoBookSize) {
        this.photoBookSize = photoBookSize;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public void setTopComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }
}
