/*
 * Shows one feed's articles in a pull-to-refresh list and rebuilds that list from event-bus
 * messages. onCreateView picks a layout from the feed id and device: a staggered grid or plain
 * list for the 'infografika' and 'caricature' feeds, a virtual block layout for 'photolents' on
 * phones, and a linear list otherwise. Selecting this feed starts a load on a background thread,
 * and onEventMainThread(ArticleBundle) then fills either the virtual adapter, as a cycle of block
 * layouts, or the NewsAdapter. An empty result schedules an update hint one second later. Views,
 * listeners and the bus registration are set up in onCreateView and torn down in onDestroyView
 * through releaseViews.
 */
package com;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.ArticleShortBundle;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.feed.SelectedNewsFragment;
import ru.belrolia.reader4.event.feed.SetNewsToStart;
import ru.belrolia.reader4.event.settings.DoResetMain;
import ru.belrolia.reader4.event.settings.DoResetStyle;

public class NewsFeedFragment extends PageFragment {

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    /**
     * Always created in onCreateView, but attached to the RecyclerView only on the non-virtual
     * paths.
     */
    public NewsAdapter articleAdapter;
    public FeedScrollListener scrollListener;
    /**
     * Set from hashCode() in onCreateView and passed, together with feedId, to every
     * FeedRefreshListener this fragment creates.
     */
    public int instanceHash;
    /**
     * Created once in onCreateView and kept across view recreation; switchFeed replaces it so
     * refreshes target the current feedId.
     */
    public FeedRefreshListener refreshListener;
    public View newsBackground;
    /**
     * Assigned only on the virtual-layout path of onCreateView; onEventMainThread(ArticleBundle)
     * uses its null check to choose between block building and articleAdapter.
     */
    public VirtualLayoutAdapter virtualAdapter;
    public String feedId;
    public Feed feed;

    public ArrayList<IArticle> articles;


    public View emptyPlaceholder;
    public TextView updateHint;
    /**
     * The showHint runnable currently posted on the main handler, or null; scheduleHint and
     * cancelScheduledHint keep at most one posted at a time.
     */
    public Runnable delayedHintTask;
    public ImageView placeholderImage;

    /**
     * Stores the feed id in the arguments bundle so onCreate can read it back, including when the
     * framework recreates the fragment.
     */
    public static NewsFeedFragment newInstance(String feedId) {

        Bundle args = new Bundle();
        args.putString("feedId", feedId);
        NewsFeedFragment fragment = new NewsFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments are present, which holds when the fragment was built through
        // newInstance.
        feedId = getArguments().getString("feedId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new StringBuilder().append("onCreateView():").append(this);
        instanceHash = hashCode();

        // The isRegistered check stops a second onCreateView on the same instance from registering
        // it twice.
        if (!EventBusManager.getInstance().isRegistered(this))
            EventBusManager.getInstance().register(this);

        View root = inflater.inflate(R.layout.fragment_page_news, container, false);

        emptyPlaceholder = root.findViewById(R.id.feed_empty_placeholder);
        updateHint = root.findViewById(R.id.feed_update_hint);
        placeholderImage = root.findViewById(R.id.feed_empty_placeholder_image_view);
        swipeRefresh = root.findViewById(R.id.page_news_swipe_container);
        newsBackground = root.findViewById(R.id.bg_news_page);
        swipeRefresh.setColorSchemeResources(R.color.feed_progress_bar_color1, R.color.feed_progress_bar_color2, R.color.feed_progress_bar_color3);
        // Lets the refresh spinner travel down to a third of the screen height; for example, a
        // 1920 px screen gives an end offset of 640.
        swipeRefresh.setProgressViewOffset(false, 0, DisplayUtils.getScreenHeight() / 3);

        // Reused when the view is recreated; only switchFeed replaces it.
        if (refreshListener == null) {
            refreshListener = new FeedRefreshListener(feedId, instanceHash);
        }
        swipeRefresh.setOnRefreshListener(refreshListener);

        recyclerView = root.findViewById(R.id.page_news_list);
        recyclerView.setHasFixedSize(true);

        articleAdapter = new NewsAdapter(getContext(), 0);

        int spanCount = 3;

        // The virtual block layout applies to photolents on phones only; on a tablet photolents
        // falls through to the plain linear branch.
        boolean isVirtual = !DisplayUtils.isTablet() && "photolents".equalsIgnoreCase(feedId);


        if ("infografika".equalsIgnoreCase(feedId) || "caricature".equalsIgnoreCase(feedId)) {
            if (!DisplayUtils.isTablet()) {
                // On phones, the grid has 3 columns when getOrientation returns 2 and 2 columns
                // otherwise, and GridSpacingDecoration receives the same count.
                spanCount = DisplayUtils.getOrientation((Activity) getContext()) == 2 ? 3 : 2;
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                // Lets the staggered layout move items between columns to close gaps left by
                // uneven item heights.
                layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dp(78), spanCount));

            } else {
                // Tablets get a single column; outside orientation 2 they also get a background
                // chosen by theme (0 gives the w_theme color, any other value the b_theme color)
                // and 54dp spacing.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));


                if (DisplayUtils.getOrientation((Activity) getContext()) != 2) {
                    if (ApiEngineHelper.getInstance().getIntValue("settings_theme", 0) == 0)
                        recyclerView.setBackgroundResource(R.color.media_cell_list_bg_w_theme);
                    else
                        recyclerView.setBackgroundResource(R.color.media_cell_list_bg_b_theme);

                    recyclerView.addItemDecoration(new SpacingDecoration(DisplayUtils.dp(54)));
                }
            }

            // The section id is set for these feeds and for the default list, but not on the
            // virtual path, where articleAdapter is never attached.
            articleAdapter.setSectionId(feedId);
        } else if (isVirtual) {
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
            layoutManager.setRecycleOffset(300);
            recyclerView.setLayoutManager(layoutManager);
            virtualAdapter = new VirtualLayoutAdapter(layoutManager, true);
            // Index 0 puts this spacing ahead of any decorations added later.
            recyclerView.addItemDecoration(new SpacingDecoration(DisplayUtils.dp(78)), 0);
            recyclerView.setAdapter(virtualAdapter);

        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            articleAdapter.setSectionId(feedId);
        }

        // The feed scroll listener is reused across views, and releaseViews removes it from the
        // old RecyclerView; the prefetch listener is a new instance for each view.
        if (scrollListener == null) {
            scrollListener = new FeedScrollListener();
        }
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(new PrefetchScrollListener());


        if (!isVirtual) {
            // Stable ids must be set before the adapter is attached, because RecyclerView rejects
            // the change once the adapter has observers.
            articleAdapter.setHasStableIds(true);
            recyclerView.setAdapter(articleAdapter);
        }

        // applyTheme reads the views looked up above, so it must run after they are bound.
        applyTheme();

        return root;

    }

    @Override
    public void onDestroyView() {
        new StringBuilder().append("onDestroyView():").append(this);
        if (EventBusManager.getInstance().isRegistered(this))
            EventBusManager.getInstance().unregister(this);

        // Unregistering first keeps later bus events, such as SetNewsToStart, which dereferences
        // recyclerView, from reaching this fragment after releaseViews has nulled its views.
        releaseViews();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The feed is resolved lazily and only once, and only when feedId is non-empty.
        if (feed == null && !TextUtils.isEmpty(feedId)) {
            feed = ApiConfig.findFeedById(feedId);
        }

        // Forces a full rebind of whichever adapter is attached, virtual or NewsAdapter, every
        // time the fragment resumes.
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Writes the new id to both the field and the arguments, so a recreated fragment reopens on
     * it, and installs a refresh listener bound to it. The layout manager and adapter chosen in
     * onCreateView stay as they are. Requires a live view, because swipeRefresh is used without a
     * null check.
     */
    public void switchFeed(String newFeed) {

        feedId = newFeed;
        getArguments().putString("feedId", feedId);
        refreshListener = new FeedRefreshListener(feedId, instanceHash);
        swipeRefresh.setOnRefreshListener(refreshListener);
    }

    public void onEventMainThread(SetNewsToStart newsToStart) {
        // Relies on recyclerView being set, which holds while the fragment is registered, since
        // registration spans onCreateView to onDestroyView.
        recyclerView.scrollToPosition(0);
    }

    /**
     * resetRecyclerView needs the adapter still attached, so it runs before setAdapter(null). A
     * second call only cancels the hint, because both views are null-checked and then nulled.
     */
    public final void releaseViews() {
        if (recyclerView != null) {
            resetRecyclerView();
            // Only the non-virtual case has a NewsAdapter attached, so only that case releases it
            // here.
            if (recyclerView.getAdapter() instanceof NewsAdapter)
                ((NewsAdapter) recyclerView.getAdapter()).release();
            if (virtualAdapter != null)
                virtualAdapter.clear();
            if (scrollListener != null)
                recyclerView.removeOnScrollListener(scrollListener);

            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setOnRefreshListener(null);
            swipeRefresh.removeAllViews();
            swipeRefresh = null;
        }

        // Removes any pending showHint so it does not fire after the view is released.
        cancelScheduledHint();
    }

    /**
     * Caller must ensure recyclerView is non-null. Stops scrolling, drops pooled view holders,
     * empties a NewsAdapter's articles and notifies whichever adapter is attached, so the list is
     * redrawn from the adapter's current contents.
     */
    public final void resetRecyclerView() {
        recyclerView.stopScroll();
        recyclerView.getRecycledViewPool().clear();
        if (recyclerView.getAdapter() instanceof NewsAdapter)
            ((NewsAdapter) recyclerView.getAdapter()).clearArticles();

        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Only the main or daynews fragment reacts: settings_ordered_main equal to 1 selects 'main',
     * and any other value selects 'daynews'. Only the feed id and the refresh listener change;
     * nothing is reloaded here.
     */
    public void onEventMainThread(DoResetMain doResetMain) {
        if ("main".equalsIgnoreCase(feedId) || "daynews".equalsIgnoreCase(feedId)) {
            if (ApiEngineHelper.getInstance().getIntValue("settings_ordered_main", 0) == 1) {
                switchFeed("main");
            } else {
                switchFeed("daynews");
            }
        }
    }

    /**
     * If this fragment shows one of main and daynews and the selected id is the other, it first
     * adopts the selected id and resets its list. After that, a fragment whose id differs from the
     * selected one resets its list and returns, while the matching fragment shows the spinner and
     * placeholder and starts a background load.
     */
    public void onEventMainThread(final SelectedNewsFragment selectedNewsFragment) {
        if (selectedNewsFragment == null) {
            return;
        }

        int value = ApiEngineHelper.getInstance().getIntValue("settings_ordered_main", 0);

        // Example: feedId 'daynews' and selected 'main' leads to switchFeed('main') and a reset,
        // and because the ids now match, the load below runs for 'main'.
        if (("daynews".equalsIgnoreCase(feedId) && "main".equalsIgnoreCase(selectedNewsFragment.getFeedId()))
                || ("daynews".equalsIgnoreCase(selectedNewsFragment.getFeedId()) && "main".equalsIgnoreCase(feedId))
        ) {
            switchFeed(selectedNewsFragment.getFeedId());
            if (recyclerView != null) {
                resetRecyclerView();
            }
        }


        if (!selectedNewsFragment.getFeedId().equalsIgnoreCase(feedId)) {
            if (recyclerView != null) {
                resetRecyclerView();
            }
            return;
        }
        // The spinner and placeholder are shown only when no refresh is running, but the load
        // below starts either way.
        if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
            emptyPlaceholder.setVisibility(View.VISIBLE);
            updateHint.setVisibility(View.INVISIBLE);
        }

        // The load runs on a new thread so the main thread is not blocked; nothing here waits for
        // the thread or keeps a reference to it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // updateType is 1 when settings_auto_update is true, which is the default, and 2
                // when it is false.
                int updateType = ApiEngineHelper.getInstance().getBooleanValue("settings_auto_update", true)
                        ?
                        1
                        :
                        2;
                // feedIdOf reads feedId when the thread runs, not when it is created, so a
                // switchFeed in between changes which feed is loaded.
                ArticleFeedLoader.getInstance().loadFeed(feedIdOf(NewsFeedFragment.this), updateType);
            }
        }.start();
    }

    public static String feedIdOf(NewsFeedFragment fd) {
        return fd.feedId;
    }

    /**
     * Cancels any pending hint before posting a new one, so repeated empty results leave one
     * showHint pending, which runs 1000 ms after the last call.
     */
    public final void scheduleHint() {
        cancelScheduledHint();
        delayedHintTask = new Runnable() {
            public void run() {
                NewsFeedFragment.this.showHint();
            }
        };
        ReaderApp.getInstance().getMainHandler().postDelayed(delayedHintTask, 1000);
    }

    private void showHint() {
        updateHint.setVisibility(View.VISIBLE);
    }

    /**
     * With nothing pending it does nothing, so callers may invoke it at any time.
     */
    public final void cancelScheduledHint() {
        if (delayedHintTask != null) {
            ReaderApp.getInstance().getMainHandler().removeCallbacks(delayedHintTask);
            delayedHintTask = null;
        }
    }

    /**
     * Ignores null bundles, bundles with an empty feed id and bundles for another feed, comparing
     * ids case-insensitively. A null or empty list stops the spinner and schedules the hint, and
     * the current list stays on screen. Any other list cancels the hint, hides the placeholder and
     * goes to the virtual or plain adapter.
     */
    public void onEventMainThread(ArticleBundle articleBundle) {
        if (articleBundle == null) {
            return;
        }
        if (TextUtils.isEmpty(articleBundle.getFeedId())) {
            return;
        }
        if (!articleBundle.getFeedId().equalsIgnoreCase(feedId)) {
            return;
        }
        if (articleBundle.getList() == null || articleBundle.getList().isEmpty()) {

            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }

            scheduleHint();
            return;
        }

        cancelScheduledHint();
        emptyPlaceholder.setVisibility(View.GONE);



        ArrayList<IArticle> list = articleBundle.getList();
        // The copy is taken before the regrouping and the block loop below remove items from
        // articleBundle's own list, so articles keeps the list as it was received.
        articles = new ArrayList<>(list);

        // On phones, daynews rows whose block id is sys_main_new are removed through the iterator,
        // which allows removal while iterating, and gathered into one ArticleShortBundle placed at
        // index 0. Non-ArticleShort items stay where they are. Example: [a(sys_main_new), b,
        // c(sys_main_new)] becomes [bundle(a, c), b].
        if (!DisplayUtils.isTablet() && "daynews".equalsIgnoreCase(feedId)) {
            ArticleShortBundle bundle = new ArticleShortBundle();
            Iterator<IArticle> iterator = articleBundle.getList().iterator();
            while (iterator.hasNext()) {
                IArticle article = iterator.next();
                if (!(article instanceof ArticleShort))
                    continue;
                if (((ArticleShort) article).getBlock() != null && "sys_main_new".equalsIgnoreCase(((ArticleShort) article).getBlock().getId())) {
                    iterator.remove();
                    bundle.addToBundle(((ArticleShort) article));
                }
            }
            // When no row matched, no empty group is inserted.
            if (!bundle.getBundle().isEmpty()) {
                articleBundle.getList().add(0, bundle);
            }
        }


        if (virtualAdapter != null) {
            // blockType runs 0, 1, 2, 3, 4, and case 4 shares case 1 and moves on to 2, so after
            // one opening block the layouts cycle rounded row, weighted row, two-column row.
            // Example with 10 articles: case 0 takes 1, case 1 takes 3, case 2 takes 3, case 3
            // takes 2 and case 4 takes the last 1, giving 5 blocks.
            int blockType = 0;
            // Emptied and notified before the new blocks are built, so the adapter reports no
            // items while the new set is assembled.
            virtualAdapter.clear();
            virtualAdapter.notifyDataSetChanged();
            int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
            int contentWidth = DisplayUtils.getScreenWidth();
            ArrayList<IArticle> tmp;
            List<VirtualLayoutAdapter.Block> subAdapters = new LinkedList<>();

            ArrayList<IArticle> src = articleBundle.getList();
            int margins = DisplayUtils.dp(24);
            int decorMargins = DisplayUtils.dp(6);

            // Each pass removes at least one item and never more than remain, so the loop ends
            // exactly when src is empty.
            while (src.size() > 0) {
                tmp = new ArrayList<>();
                VirtualLayoutManager.LayoutParams arp;
                switch (blockType) {
                    case 0:
                        LayoutBuilder bb = new WeightedLayoutBuilder();
                        bb.setPadding(margins, 0, margins, decorMargins);
                        // Screen width minus 24dp on each side; the single article gets a height
                        // of two thirds of that width. Example: a 1080 px screen with 24dp at 72
                        // px gives sw 936 and height 624.
                        int sw = contentWidth - (margins * 2);
                        tmp.add(src.remove(0));
                        arp = new VirtualLayoutManager.LayoutParams(sw, (int) (sw / 3f * 2f));
                        ArticleBlockLayout b = new ArticleBlockLayout(getContext(), bb, 1, arp);
                        b.bindArticles(tmp);
                        b.setTheme(theme);
                        subAdapters.add(b);
                        blockType = 1;
                        break;
                    case 1:
                    case 4:
                        RoundedLayoutBuilder rbb = new RoundedLayoutBuilder();
                        rbb.setCornerRadius(5f);
                        rbb.setShadowEnabled(false);
                        rbb.setStrokeEnabled(false);
                        rbb.setPadding(margins, decorMargins, margins, decorMargins);
                        // The rounded row also loses 12dp on each side, and its height is two
                        // ninths of the width; for example, sw 900 gives 200.
                        sw = contentWidth - (margins * 2) - DisplayUtils.dp(12) * 2;
                        int bs = (int) (sw / 3f * 2f / 3f);
                        if (src.size() > 2) {
                            tmp.add(src.remove(0));
                            tmp.add(src.remove(0));
                            tmp.add(src.remove(0));
                        } else if (src.size() > 1) {
                            tmp.add(src.remove(0));
                            tmp.add(src.remove(0));
                        } else {
                            tmp.add(src.remove(0));
                        }
                        arp = new VirtualLayoutManager.LayoutParams(sw, bs);
                        ArticleBlockLayout v = new ArticleBlockLayout(getContext(), rbb, 2, arp);
                        v.bindArticles(tmp);
                        v.setTheme(theme);
                        subAdapters.add(v);
                        blockType = 2;
                        break;
                    case 2:
                        WeightedLayoutBuilder lbb = new WeightedLayoutBuilder();
                        lbb.setWeights(new float[]{66.5f, 33.5f});
                        lbb.setAspectRatio(Float.NaN);
                        lbb.setPadding(margins, decorMargins, margins, decorMargins);
                        sw = contentWidth - (margins * 2) - DisplayUtils.dp(12);
                        // Twice two ninths of the width, with the product truncated before
                        // doubling; for example, sw 900 gives 400.
                        bs = (int) (sw / 3f * 2f / 3f) * 2;
                        if (src.size() > 2) {
                            tmp.add(src.remove(0));
                            tmp.add(src.remove(0));
                            tmp.add(src.remove(0));
                        } else if (src.size() > 1) {
                            tmp.add(src.remove(0));
                            tmp.add(src.remove(0));
                        } else {
                            tmp.add(src.remove(0));
                        }
                        arp = new VirtualLayoutManager.LayoutParams(sw, bs);
                        ArticleBlockLayout g = new ArticleBlockLayout(getContext(), lbb, 3, arp);
                        g.bindArticles(tmp);
                        g.setTheme(theme);
                        subAdapters.add(g);
                        blockType = 3;
                        break;
                    case 3:
                        WeightedLayoutBuilder tlbb = new WeightedLayoutBuilder();
                        tlbb.setWeights(new float[]{5f * 10f, 5f * 10f});
                        tlbb.setAspectRatio(5f * 10f);
                        tlbb.setPadding(margins, decorMargins, margins, decorMargins);
                        sw = contentWidth - (margins * 2) - DisplayUtils.dp(12);
                        // The two-column row is a third of its width high; for example, sw 900
                        // gives 300.
                        bs = (int) (sw / 3f);
                        if (src.size() > 1) {
                            tmp.add(src.remove(0));
                            tmp.add(src.remove(0));
                        } else {
                            tmp.add(src.remove(0));
                        }
                        arp = new VirtualLayoutManager.LayoutParams(sw, bs);
                        ArticleBlockLayout f = new ArticleBlockLayout(getContext(), tlbb, 4, arp);
                        f.bindArticles(tmp);
                        f.setTheme(theme);
                        subAdapters.add(f);
                        blockType = 4;
                        break;
                }
            }


            // The blocks are set in creation order, and the list returns to the top only after
            // they are set, so the first new block is what shows.
            virtualAdapter.setBlocks(subAdapters);
            virtualAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
            recyclerView.refreshDrawableState();

            ((VirtualLayoutManager) recyclerView.getLayoutManager()).runAdjustLayout();

        } else if (articleAdapter != null) {
            // The plain path passes the possibly regrouped list and the isNextPage flag to the
            // NewsAdapter.
            articleAdapter.setArticles(articleBundle.getList(), articleBundle.isNextPage());

        }

        // The spinner stops only after the new data has been bound.
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

    }

    public void onEventMainThread(DoResetStyle doResetStyle) {
        applyTheme();
    }

    /**
     * settings_theme 0 selects the w_theme background and placeholder, and any other value selects
     * the b_theme ones. The same number is passed to articleAdapter and used for the hint text
     * color. Needs newsBackground, placeholderImage and updateHint from onCreateView.
     */
    public final void applyTheme() {
        int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        int background = R.color.feed_bg_w_theme;
        int placeholder = R.drawable.ria_logo_placeholder_w_theme;
        if (theme == 0) {
            background = R.color.feed_bg_w_theme;
            placeholder = R.drawable.ria_logo_placeholder_w_theme;
        } else {
            background = R.color.feed_bg_b_theme;
            placeholder = R.drawable.ria_logo_placeholder_b_theme;
        }

        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(newsBackground.getContext(), background));

        newsBackground.setBackground(cd);

        placeholderImage.setImageResource(placeholder);


        if (articleAdapter != null) {
            articleAdapter.setTheme(theme);
        }

        updateHint.setTextColor(ColorResolver.getTextColor(getContext(), theme));
        updateHint.setTypeface(TypefaceProvider.getInstance().getTypeface());
        updateHint.setTextSize(16f);
    }



    @Override
    public String toString() {

        // Example output: 'feedId:main, ' followed by the default Fragment string.
        return "feedId:" + feedId + ", " + super.toString();
    }
}
