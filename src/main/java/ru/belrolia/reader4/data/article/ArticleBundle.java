/*
 * Event carrying a page of articles for a section, feed and block, plus a flag telling whether
 * another page follows. Both constructors start with an empty list, which setList may replace,
 * even with null.
 */
package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.event.BaseEvent;

public class ArticleBundle extends BaseEvent implements Serializable {

    /**
     * Protected with no setter here, so the section and block ids stay null unless a subclass or
     * same-package code sets them.
     */
    protected String mSectionId;
    protected String mFeedId;
    protected String mBlockId;

    private ArrayList<IArticle> mList;

    public Block block;
    private boolean isNextPage;

    public ArticleBundle() {
        mList = new ArrayList<>();
    }

    public ArticleBundle(final String feedId) {
        mFeedId = feedId;
        mList = new ArrayList<>();
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getFeedId() {
        return mFeedId;
    }

    public String getBlockId() {
        return mBlockId;
    }

    public ArrayList<IArticle> getList() {
        return mList;
    }

    public void setFeedId(String feedId) {
        mFeedId = feedId;
    }

    public void setList(ArrayList<IArticle> mList) {
        this.mList = mList;
    }

    public boolean isNextPage() {
        return isNextPage;
    }

    public void setNextPage(boolean nextPage) {
        isNextPage = nextPage;
    }

    @Override
    public String toString() {
        // With feed "f1" and three items this yields "section:null, feed:f1, block:null, list
        // size:3", followed by the superclass text.
        final String type = "section:" + mSectionId + ", feed:" + mFeedId + ", block:" + mBlockId + ", list ";
        return type + ((mList != null) ? " size:" + mList.size() : "is null") + super.toString();
    }
}
