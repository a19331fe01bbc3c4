package com;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import ru.belrolia.reader.R;
import ru.belrolia.reader.activity.ArticlesActivity;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.feed.OpenArticles;
import ru.belrolia.reader4.event.feed.SelectedNewsFragment;
import ru.belrolia.reader4.event.feed.SelectedNewsTab;
import ru.belrolia.reader4.event.feed.UpdateFeedBarTitle;

/**
 * Root of the feed screen: the feeds the reader shows (FeedPagerAdapter) as pages under a tab
 * strip, starting at the "feedId" argument or the handshake's default feed. The page turned to
 * loads its articles (SelectedNewsFragment) and is named to the drawer (SelectedNewsTab); a
 * SelectedNewsTab from elsewhere (the drawer, an article's feed link) turns to that feed.
 */
public class NewsRootFragment extends Fragment {
    public ViewPager pager;
    public PagerTabStrip tabs;
    public FeedPagerAdapter pagerAdapter;

    public static NewsRootFragment newInstance(String feedId) {
        Bundle args = new Bundle();
        args.putString("feedId", feedId);
        NewsRootFragment fragment = new NewsRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_news_root, container, false);
        pager = root.findViewById(R.id.news_root_pager);
        tabs = root.findViewById(R.id.news_root_tabs);
        pagerAdapter = new FeedPagerAdapter(getChildFragmentManager(), getContext());
        pager.setAdapter(pagerAdapter);

        String feedId = getArguments() != null ? getArguments().getString("feedId") : null;
        if (TextUtils.isEmpty(feedId)) {
            Feed defaultFeed = ApiConfig.getDefaultFeed();
            feedId = defaultFeed != null ? defaultFeed.getId() : null;
        }
        pager.setCurrentItem(Math.max(0, positionOf(feedId)), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        showPage(pager.getCurrentItem());

        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
        updateTheme();
        return root;
    }

    @Override
    public void onDestroyView() {
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
        pager = null;
        tabs = null;
        super.onDestroyView();
    }

    /**
     * The pages' fragments register when their views are made, after the pager's next layout; the
     * load request is therefore posted with a delay.
     */
    public final void showPage(int position) {
        if (position >= pagerAdapter.getCount()) {
            return;
        }
        pagerAdapter.setCurrentPosition(position);
        Feed feed = pagerAdapter.getFeed(position);
        new SelectedNewsFragment(feed.getId()).postDelayed(100);
        new SelectedNewsTab(feed.getId()).post();
        new UpdateFeedBarTitle(feed.getTitle()).post();
    }

    /**
     * -1 for an id the pager does not show.
     */
    public final int positionOf(String feedId) {
        for (int i = 0; feedId != null && i < pagerAdapter.getCount(); i++) {
            if (feedId.equalsIgnoreCase(pagerAdapter.getFeedId(i))) {
                return i;
            }
        }
        return -1;
    }

    public void onEventMainThread(SelectedNewsTab event) {
        if (pager == null) {
            return;
        }
        int position = event.getIndex() >= 0 ? event.getIndex() : positionOf(event.getFeedId());
        if (position >= 0 && position < pagerAdapter.getCount() && position != pager.getCurrentItem()) {
            pager.setCurrentItem(position);
        }
    }

    /**
     * A tap on a news item of the feed (parent source 0; the tag, search and favourites screens
     * open theirs) opens the articles of the feed shown, at that article.
     */
    public void onEventMainThread(OpenArticles event) {
        if (pager == null || event.getArticleParentSource() != 0 || TextUtils.isEmpty(event.getArticleId())
                || pager.getCurrentItem() >= pagerAdapter.getCount()) {
            return;
        }
        ActivityStarter starter = new ActivityStarter.Builder(ArticlesActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putString("ArticleId", event.getArticleId())
                .putSerializable("feed", pagerAdapter.getFeed(pager.getCurrentItem()))
                .build();
        ReaderApp.getInstance2().getMainHandler().post(starter);
    }

    public void updateTheme() {
        if (tabs == null) {
            return;
        }
        int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        tabs.setBackgroundColor(ThemeColors.getMenuBackgroundColor(getContext(), theme));
        tabs.setTextColor(ThemeColors.getTitleColor(getContext(), theme));
    }
}
