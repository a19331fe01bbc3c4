/*
 * Pages through feed fragments, one NewsFeedFragment per feed id. The constructor builds the list
 * from ApiConfig.getArticleFeeds, dropping feeds with no id and those a per-feed setting disables.
 * getCount, getItem and the titles then read that list by position. currentPosition is set by
 * callers and read only by getCurrentFeed.
 */
package com;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.hs.Feed;

/**
 * FeedPagerAdapter controls feed fragments.
 */
public class FeedPagerAdapter extends FragmentStatePagerAdapter {

    public Context context;
    public ArrayList<Feed> feeds;
    /**
     * Not range-checked when set; getCurrentFeed returns null for a position at or past the end of
     * the list.
     */
    public int currentPosition;

    public FeedPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        loadFeeds();
    }

    public void clear() {
        if (this.feeds != null) {
            this.feeds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * @return current feed
     */
    public Feed getCurrentFeed() {
        return this.feeds != null && this.feeds.size() > currentPosition ? this.feeds.get(currentPosition) : null;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Load list of feeds which needs to show
     */
    public void loadFeeds() {

        ArrayList<Feed> feeds = ApiConfig.getArticleFeeds();

        String key;
        int value;

        // Removal goes through the iterator, which changes the list object returned by
        // getArticleFeeds.
        Iterator<Feed> iterator = feeds.iterator();
        while (iterator.hasNext()) {
            Feed feed = iterator.next();

            if (TextUtils.isEmpty(feed.getId())) {
                iterator.remove();
                continue;
            }

            // Each feed has its own int setting: a feed with id 42 reads settings_feed_enabled_42,
            // which is 0 when unset.
            key = "settings_feed_enabled_" + feed.getId();

            value = ApiEngineHelper.getInstance()
                    .getIntValue(
                            key,
                            0);
            // Value 2 removes any feed; otherwise only optional feeds need a nonzero value. So an
            // optional feed with nothing stored is hidden, while a required feed shows unless its
            // value is 2.
            if (2 == value) {
                iterator.remove();
            } else {
                if (feed.isOptional()) {
                    if (value == 0) {
                        iterator.remove();
                    }
                }
            }
        }

        // Replaces the list without calling notifyDataSetChanged, so a caller reloading after
        // construction must notify itself.
        this.feeds = feeds;
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = feeds.get(position).getTitle();
        if (TextUtils.isEmpty(title)) {
            return "";
        }

        // Longer titles are split onto two lines at the first space
        if (title.length() < 10) {
            return title;
        }
        // For example, "World news today" (16 chars) becomes "World" over "news today"; a long
        // title with no space is returned unchanged.
        return title.replaceFirst(" ", "\n");
    }

    @Override
    public Fragment getItem(int position) {
        return NewsFeedFragment.newInstance(feeds.get(position).getId());
    }

    /**
     * Used to force self-destroy and recreating on datachange
     */
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged drops all pages and
        // getItem rebuilds them.
        return -2;
    }

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }

    public Feed getFeed(int position) {
        return feeds.get(position);
    }

    public String getFeedId(int position) {
        return feeds.get(position).getId();
    }
}
