/*
 * A list item holding an ad block id plus an ad wrapper supplied later through setAd. It also
 * implements CommentItem, so it can sit among comment entries. getId falls back to
 * UNKNOWN_BLOCK_ID when the block id is null or empty, and setId replaces the block id.
 */
package ru.belrolia.reader4.data;

import ru.belrolia.reader4.data.comment.CommentItem;

public class DataNativeAd extends AbstractData implements CommentItem {

    /**
     * Used as the id when no block id has been set.
     */
    public static final String UNKNOWN_BLOCK_ID = "yandex_banner";

    public static final String NETWORK = "yandex";

    public static final String DEMO_320x100 = "R-M-DEMO-320x100-context";
    public static final String DEMO_300x250 = "R-M-DEMO-300x250-context";
    public static final String DEMO_320x50  = "R-M-DEMO-320x50";

    /**
     * Placement names that label where an ad is shown in the app's screens.
     */
    public static final String PLACEMENT_FEED_CELL            = "feed_cell";
    public static final String PLACEMENT_FEED_BIG_CELL        = "feed_big_cell";
    public static final String PLACEMENT_FEED_BIG_CELL_SWIPE  = "feed_big_cell_swipe";
    public static final String PLACEMENT_BOTTOM               = "bottom";
    public static final String PLACEMENT_ARTICLE_END_BODY     = "after_article_body";
    public static final String PLACEMENT_ARTICLE_BODY         = "article_body";
    public static final String PLACEMENT_COMMENTS             = "comments";

    /**
     * Null until setAd is called.
     */
    private NativeAdsWrapper mContentAd;
    private String mBlockId;

    public DataNativeAd(final String blockId) {
        mBlockId = blockId;
    }

    @Override
    public String getId() {
        return mBlockId != null && !mBlockId.isEmpty() ? mBlockId : UNKNOWN_BLOCK_ID;
    }

    @Override
    public void setId(String id) {
        mBlockId = id;
    }

    public NativeAdsWrapper getAdWrapper() {
        return mContentAd;
    }

    public void setAd(NativeAdsWrapper contentAd) {
        mContentAd = contentAd;
    }
}
