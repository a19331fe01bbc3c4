/*
 * Shows an article's comments and reacts to load results posted on the EventBus. onCreate checks
 * app state and intent extras, then builds the themed bar, loader, empty view and a RecyclerView
 * with a CommentsAdapter, and starts a load when an article id is present. Event17 handlers turn a
 * request into a CommentsRequester run. Event16 handlers receive the outcome: they cache comments
 * by id hash, prepend pages to the adapter or open a CommentsFragment for a single comment. The
 * resumed flag, set in onResume and cleared in onPause, gates fragment transactions, and onDestroy
 * unregisters from the bus and hands unshown ads back to the cache.
 */
package ru.belrolia.reader4.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.collection.SparseArrayCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.OldApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.adapter.CommentsAdapter;
import ru.belrolia.reader4.cache.CacheProvider;
import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.data.comment.old.Comment;
import ru.belrolia.reader4.data.comment.CommentTail;
import ru.belrolia.reader4.data.comment.CommentRequest;
import ru.belrolia.reader4.data.comment.CommentItem;
import ru.belrolia.reader4.data.comment.CommentsResponse;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.event.Event16;
import ru.belrolia.reader4.event.Event17;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.request.CommentsRequester;
import ru.belrolia.reader4.ui.UiBar2;
import ru.belrolia.reader4.ui.fragment.CommentsFragment;
import ru.belrolia.reader4.ui.loading.LoadingIndicator;
import ru.belrolia.reader4.util.ResourceText;
import com.TypefaceProvider;
import ru.belrolia.reader4.util.ActivityUtils;
import ru.belrolia.reader4.util.ErrorLogger;
import ru.belrolia.reader4.util.Analytics;

public class CommentsActivity extends BaseActivity {
    private LoadingIndicator loader;
    private TextView emptyView;
    public CommentsAdapter adapter;
    public String mArticleId;
    /**
     * Keyed by the hashCode of each comment's id, so ids with equal hashes overwrite each other.
     * CommentTail entries are never stored, and 200 is only the initial capacity.
     */
    public final SparseArrayCompat<Comment> commentCache = new SparseArrayCompat<>(200);
    private View backgroundView;
    private View progressView;
    private Feed feed;
    /**
     * True only between onResume and onPause; Event16 checks it so that no fragment transaction is
     * committed while the activity is paused.
     */
    private boolean resumed;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the shared data source or intent extras there is nothing to show, so the
        // activity closes before inflating any view; later code reads getExtras() without checking
        // again.
        if (AppContext.getInstance() == null || AppContext.getInstance().dataSource == null || getIntent() == null ||
                getIntent().getExtras() == null) {
            finish();
            return;
        }
        // set theme
        ActivityUtils.applyTheme(this);
        // register in event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_layout_comment_activity);
        // init background view
        backgroundView = findViewById(R.id.viewBackground);
        // init uibar
        UiBar2 bar = (UiBar2) findViewById(R.id.uiBar);
        bar.init();
        bar.setMenuVisible(false);
        bar.updateTheme();
        // check feedId
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("feed_id"))) {
            // get feed
            if (AppContext.getInstance() != null && AppContext.getInstance().dataSource != null)
                feed = AppContext.getInstance().dataSource.GetFeed(getIntent().getExtras().getString("feed_id"));
        }
        // set bar title
        String title = getResources().getString(R.string.comments_activity_bar_name);
        // The black-screen preference picks the dark or light colour set for the bar title, the
        // list background and the empty-view text.
        boolean black = TinyDbWrap.getInstance().isBlackScreen();
        if (black)
            bar.setTitle(title, R.color.wd_dark, true);
        else
            bar.setTitle(title, R.color.wd_light, true);
        // listen click on bar
        bar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // init loader
        loader = new LoadingIndicator(findViewById(R.id.uiLoadingData), 2131034318);
        // Progress starts out shown; showProgress and hideProgress keep loader.finished in step
        // with the visibility of progressView.
        loader.finished = false;
        // init progress
        progressView = findViewById(R.id.uiLoadingContainer);
        // init empty list
        emptyView = (TextView) findViewById(R.id.emptyListView);
        emptyView.setTypeface(TypefaceProvider.getTypeface());
        // init recycler
        RecyclerView rateView = (RecyclerView) findViewById(R.id.recyclerComments);
        if (black) {
            rateView.setBackgroundResource(R.color.wl_dark);
            emptyView.setTextColor(getResources().getColor(R.color.wd_dark_support));
        }
        else {
            rateView.setBackgroundResource(R.color.wl_light);
            emptyView.setTextColor(getResources().getColor(R.color.wd_light_support));
        }
        // A fixed size lets RecyclerView skip relayout when only item contents change, and stable
        // ids let rows stay matched across the notify calls in Event16.
        rateView.setHasFixedSize(true);
        rateView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // create adapter
        adapter = new CommentsAdapter(this, black);
        adapter.setHasStableIds(true);
        rateView.setAdapter(adapter);
        // get arguments
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            mArticleId = bundle.getString("article_id", null);
        // With an article id the progress stays visible until an Event16 arrives; without one the
        // empty view is updated and the progress is hidden at once.
        showProgress();
        if (!TextUtils.isEmpty(mArticleId)) {
            // call request
            OldApiEngineHelper.getInstance().getComments(null, null);

            String f = (feed != null) ? Analytics.getFeedSection(feed.getId()) : null;

            // analytics
            try {
                // Analytics failures are logged and swallowed so they cannot abort onCreate after
                // the load has already been started.
                Analytics.Tracker.getInstance().trackEvent("Comments", "app", (f == null) ? "".toLowerCase() : f.toLowerCase(),
                        (feed != null) ? feed.getTitle().toLowerCase() : null, mArticleId,  null);
            }
            catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
        else {
            // check count of items and show or hide empty view
            updateEmptyView();
            hideProgress();
        }
    }

    /**
     * Offers to retry the failed request with the same articleId and mId; choosing no only
     * refreshes the empty view, and the progress stays hidden.
     */
    private void showErrorDialog(@NonNull final CommentRequest request) {
        int theme;
        if (TinyDbWrap.getInstance().isBlackScreen())
            theme = android.support.design.R.style.Base_AlertDialog_AppCompat;
        else
            theme = android.support.design.R.style.Base_Theme_AppCompat_Light;
        new AlertDialog.Builder(new ContextThemeWrapper(this, theme)).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(ResourceText.getString(R.string.loading_errors))
                .setMessage(ResourceText.getString(R.string.comments_loading_errors_message))
                .setPositiveButton(ResourceText.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        OldApiEngineHelper.getInstance().getComments(request.articleId, request.mId);
                    }

                }).setNegativeButton(ResourceText.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                updateEmptyView();
            }
        }).show();
    }

    private void hideProgress() {
        loader.finished = true;
        progressView.setVisibility(View.GONE);
    }

    /**
     * Reads the adapter's count, so it must run after the adapter is created in onCreate.
     */
    private void updateEmptyView() {
        // check empty
        if (adapter.getItemCount() > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Snapshots backgroundView through its drawing cache and writes it as a quality-100 JPEG to
     * original_background.jpg in the app's files directory, replacing any earlier file. Any
     * failure is logged and swallowed, and the finally block recycles the bitmap if the normal
     * path did not reach recycle.
     */
    public final void saveBackground() {
        Bitmap bitmap = null;
        try {
            String localPath = ReaderApp.getInstance().getFilesDir() + "/original_background.jpg";
            backgroundView.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(
                    backgroundView.getDrawingCache());
            backgroundView.setDrawingCacheEnabled(false);
            File file = new File(localPath);
            if (file.exists())
                file.delete();
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            finally {
                out.close();
            }
            bitmap.recycle();
        }
        catch (Throwable ex) {
            ErrorLogger.log(ex);
        }
        finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public final void showProgress() {
        loader.finished = false;
        progressView.setVisibility(View.VISIBLE);
    }

    // event handler. Triggers, when new events has arrived

    public void onEventMainThread(Event16 event) {
        if (event == null) {
            return;
        }
        // when comment loaded
        hideProgress();
        // check for error
        if (event.getObject() == null || !(event.getObject() instanceof CommentsResponse) ||
                (event.getObject() instanceof CommentsResponse &&
                        ((CommentsResponse)event.getObject()).completed)) {
            showErrorDialog(event.getRequestInfo());
            return;
        }
        // check request type by id
        if (!TextUtils.isEmpty(event.getRequestInfo().mId)) {
            // check comment received
            if (((CommentsResponse) event.getObject()).items.size() > 0 &&
                    ((CommentsResponse) event.getObject()).items.get(0) != null) {
                // comment accepted
                Comment currentComment = (Comment) ((CommentsResponse) event.getObject()).items.get(0);
                // Tails can still be shown but are not cached, which matches the page branch
                // below.
                if (!(currentComment instanceof CommentTail))
                    commentCache.append(currentComment.getId().hashCode(), currentComment);
                Comment shownComment = (Comment) ((CommentsResponse) event.getObject()).items.get(0);
                // While the activity is paused the comment is still cached, but no fragment is
                // opened.
                if (resumed) {
                    CommentsFragment dialog = CommentsFragment.newInstance(shownComment);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Replacing android.R.id.content puts the fragment over the whole activity
                    // content, and the back stack entry lets Back return to the list.
                    transaction.replace(android.R.id.content, dialog, CommentsFragment.class.getName());
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    transaction.addToBackStack(CommentsFragment.class.getName());
                    transaction.commit();
                }
            }
            else {
                showErrorDialog(event.getRequestInfo());
            }
        }
        else {
            // check comments received
            if (((CommentsResponse) event.getObject()).pageInfo != null && ((CommentsResponse) event.getObject()).items.size() > 0) {
                for (CommentItem current : ((CommentsResponse) event.getObject()).items) {
                    if (current != null && current instanceof Comment && !(current instanceof CommentTail))
                        commentCache.append(current.getId().hashCode(), (Comment) current);
                }
                if (adapter != null) {
                    CommentsAdapter commentsAdapter = adapter;
                    List<CommentItem> list = ((CommentsResponse) event.getObject()).items;
                    // drop the old tail before prepending the new page
                    if (list.size() > 0 && commentsAdapter.items.size() > 0 && commentsAdapter.items.get(0) instanceof CommentTail) {
                        commentsAdapter.items.remove(0);
                    }
                    // The reversals prepend the new page while keeping its order. With adapter
                    // rows [C, D] and page [A, B], reversing gives [B, A] and [D, C]; appending
                    // yields [D, C, B, A], and the final reverse gives [A, B, C, D]. The
                    // response's own list is reversed in place.
                    Collections.reverse(list);
                    Collections.reverse(commentsAdapter.items);
                    commentsAdapter.items.addAll(list);
                    Collections.reverse(commentsAdapter.items);
                    // A list that held no rows before (such as after a failed load) is shown anew.
                    if (list.size() > 0 && commentsAdapter.items.size() > list.size()) {
                        // With a page of 5 over 3 earlier rows, positions 0 to 3 are reported as
                        // inserted and position 4 as changed.
                        commentsAdapter.notifyItemRangeInserted(0, list.size() - 1);
                        commentsAdapter.notifyItemRangeChanged(list.size() - 1, 1);
                    }
                    else {
                        commentsAdapter.notifyDataSetChanged();
                    }
                }
            }
            else {
                updateEmptyView();
            }
        }
    }

    /**
     * Turns a load request into a CommentsRequester run for the current article. No objects means
     * a request with only the article id; otherwise object1 goes in as the second CommentRequest
     * argument, or else object2 as the third. Object1 wins when both are set.
     */
    public void onEventMainThread(Event17 event) {
        if (event == null)
            return;
        // check event data
        if (event.getObject1() == null && event.getObject2() == null) {
            CommentsRequester commentsRequester = new CommentsRequester();
            commentsRequester.execute(new CommentRequest[]{new CommentRequest(mArticleId, null, null, null)});
        }
        else {
            if (event.getObject1() != null) {
                CommentsRequester requester = new CommentsRequester();
                requester.execute(new CommentRequest[]{new CommentRequest(mArticleId,
                        (String) event.getObject1(),
                        null, null)});
            }
            else {
                if (event.getObject2() != null) {
                    // The snapshot is written before the request starts, so it captures the screen
                    // as it is when the event arrives.
                    saveBackground();
                    CommentsRequester requester = new CommentsRequester();
                    requester.execute(new CommentRequest[]{new CommentRequest(mArticleId,
                            null,
                            (String) event.getObject2(),
                            null)});
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further Event16 and Event17 deliveries to an activity that is
        // being destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        commentCache.clear();
        if (adapter != null) {
            CommentsAdapter commentsAdapter = adapter;
            // return ads that were never shown to the cache
            if (commentsAdapter.nativeAds != null) {
                // Only wrappers not yet impressed go back to CacheProvider under their own id; the
                // list is then cleared so the adapter keeps none of them.
                for (NativeAdsWrapper wrapper : commentsAdapter.nativeAds) {
                    if (!wrapper.isImpressed()) {
                        CacheProvider.CacheHolder.getInstance().put(wrapper.getId(), wrapper);
                    }
                }
                commentsAdapter.nativeAds.clear();
            }
        }
        super.onDestroy();
    }
}
