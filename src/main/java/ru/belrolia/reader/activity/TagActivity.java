/*
 * Lists the articles of a tag feed passed in the launch extras "tagFeed" and "tagItem", using only
 * the feed's first block. Each resume starts a background thread that fetches short articles for
 * that block from the engine. The thread renames the result bundle to the block's complex id and
 * posts it, and the ArticleBundle handler accepts only bundles with that id before it replaces the
 * adapter's list. OpenArticles events with parent source 60, the value the adapter is built with,
 * are resolved against the full articles cached for the same block and open ArticleActivity. The
 * back key and the navigation button both finish the activity.
 */
package ru.belrolia.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ActivityStarter;
import com.EventBusManager;
import com.NewsAdapter;
import com.PostEventClickListener;
import com.ThemeColors;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.data.hs.Block;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.CloseTagActivity;
import ru.belrolia.reader4.event.feed.OpenArticles;
import ru.belrolia.reader4.ui.view.ProgressView;

public class TagActivity extends BaseActivity {
    public static final String logTag = ArticlesActivity.class.getSimpleName();
    public Toolbar toolbar;
    public RecyclerView newsList;
    public NewsAdapter adapter;
    public int theme;
    public ProgressView progressView;
    public TagItem tagItem;
    public Feed feed;
    public ImageView logoImageView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);

        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }

        final View rootView = findViewById(R.id.root_tag_activity);
        theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        // The root background is set once here from the saved theme, while applyTheme only
        // recolors the toolbar and the status bar.
        rootView.setBackgroundColor(ThemeColors.getActivityBackgroundColor(this, theme));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The navigation button posts CloseTagActivity, and its handler calls closeActivity.
        toolbar.setNavigationOnClickListener(new PostEventClickListener<CloseTagActivity>(CloseTagActivity.class));

        newsList = (RecyclerView) findViewById(R.id.tag_news_list);
        newsList.setHasFixedSize(true);
        newsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // 60 is the parent-source value that the OpenArticles handler checks for, so only this
        // list's article selections are handled here.
        adapter = new NewsAdapter(this, 60);
        adapter.setHasStableIds(true);
        newsList.setAdapter(adapter);

        // Progress view
        progressView = (ProgressView) findViewById(R.id.activity_progress_view);
        progressView.setTheme(0);
        progressView.stop();
        progressView.setVisibility(View.GONE);

        logoImageView = (ImageView) findViewById(R.id.tag_activity_logo_image_view);

        // Get source tag feed data
        final Intent intent = getIntent();
        Bundle bundle = null;

        if (intent != null) {
            bundle = intent.getExtras();
        }

        // Without extras, feed and tagItem stay null; then onResume loads nothing and article
        // selections are ignored.
        if (bundle != null) {
            feed = ((Feed) bundle.getSerializable("tagFeed"));
            tagItem = (TagItem) bundle.getSerializable("tagItem");
        }

        applyTheme();
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append("onDestroy():").append(this);
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    public final void applyTheme() {
        if (toolbar == null) {
            return;
        }

        final int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        toolbar.setBackgroundColor(ThemeColors.getBackgroundColor(getApplicationContext(), theme));
        ThemeColors.applyStatusBarTheme(this, theme);
    }

    public void onEventMainThread(final CloseTagActivity closeArticlesActivity) {
        closeActivity();
    }

    /**
     * Bundles with a null list or an empty feed id are ignored. A bundle replaces the list only
     * when its feed id matches the complex id of the first block of this feed.
     */
    public void onEventMainThread(final ArticleBundle articleBundle) {
        if (articleBundle == null) {
            return;
        }

        if (articleBundle.getList() == null) {
            return;
        }

        if (TextUtils.isEmpty(articleBundle.getFeedId())) {
            return;
        }

        // sectionId is null when the feed has no usable first block, and then no bundle matches,
        // because bundles with an empty feed id were already rejected.
        final String sectionId = (feed != null && feed.getBlocks() != null && !feed.getBlocks().isEmpty()
                && feed.getBlocks().get(0) != null) ? feed.getBlocks().get(0).getComplexId() : null;
        if (!TextUtils.equals(articleBundle.getFeedId(), sectionId)) {
            return;
        }

        adapter.replaceArticles(articleBundle.getList());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (feed != null) {
            // Loading needs the feed, a non-null first block and a tagItem; if any is missing, the
            // toolbar title and the list stay unchanged.
            if (feed.getBlocks() != null && !feed.getBlocks().isEmpty() && feed.getBlocks().get(0) != null && tagItem != null) {
                final String complexId = feed.getBlocks().get(0).getComplexId();

                toolbar.setTitle(feed.getTitle());
                // The adapter is given the same complex id that the bundle is renamed to.
                adapter.setSectionId(complexId);

                // The engine call runs off the main thread, and its result reaches the list only
                // through the posted event and the ArticleBundle handler.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        ArticleBundle event = ApiEngineHelper.getInstance().
                                getShortArticles(complexId);
                        if (event != null) {
                            // The engine names the bundle by the block's stored feed id; this
                            // screen takes bundles named by the block's complex id.
                            event.setFeedId(complexId);
                            event.post();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * @param articleSelected instance of OpenArticles
     */
    public void onEventMainThread(final OpenArticles articleSelected) {
        // Selections posted from other sources are ignored.
        if (articleSelected.getArticleParentSource() != 60) {
            return;
        }

        if (feed == null) {
            return;
        }

        if (TextUtils.isEmpty(articleSelected.getArticleId())) {
            return;
        }

        Block sectionBlock = null;

        if (feed.getBlocks() != null && !feed.getBlocks().isEmpty()) {
            sectionBlock = feed.getBlocks().get(0);
        }

        if (sectionBlock == null) {
            return;
        }

        // Full articles are read from the engine's cache for the first block; a missing or empty
        // cached list opens nothing.
        final ArticleBundle articleBundle =
                ApiEngineHelper.getInstance().getArticlesFullFromCache(
                        ReaderApp.getInstance2(), sectionBlock.getComplexId());

        if (articleBundle != null &&
                articleBundle.getList() != null &&
                !articleBundle.getList().isEmpty()) {

            ArticleFull articleToLoad = null;

            for (final IArticle article : articleBundle.getList()) {
                // Only ArticleFull entries are matched, the ids are compared ignoring case, and
                // the first match is used.
                if (article instanceof ArticleFull &&
                        articleSelected.
                                getArticleId().equalsIgnoreCase(((ArticleFull) article).getId())) {
                    articleToLoad = (ArticleFull) article;
                    break;
                }
            }

            if (articleToLoad == null) {
                return;
            }

            // ArticleActivity receives the article's id, issuer, url and title, together with the
            // full article as a serialized extra and source 60.
            final ActivityStarter.Builder builder =
                    new ActivityStarter.Builder(ArticleActivity.class);
            builder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.putString("ArticleId", articleToLoad.getId());
            builder.putString("Issuer", articleToLoad.getIssuer());
            builder.putString("Url", articleToLoad.getUrl());
            builder.putString("Title", articleToLoad.getTitle());
            builder.putBoolean("isArticleLoaded", true);
            builder.putInt("article_parent_source", 60);
            builder.putBoolean("isFromWidget", false);
            builder.putSerializable("fullOneArticle", (ArticleFull) articleToLoad);

            final ActivityStarter activityStarter = builder.build();
            // The start is posted to the app's main handler instead of being run inline.
            ReaderApp.getInstance2().getMainHandler().post(activityStarter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public final void closeActivity() {
        finish();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // The back key finishes the activity and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
}
