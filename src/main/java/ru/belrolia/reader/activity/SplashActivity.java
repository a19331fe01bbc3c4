/*
 * Launch screen that runs the first data load and then opens the feed. onCreate keeps an optional
 * "feed_id" extra and stores the scaled tag text size in pixels under "settings_tag". Each resume,
 * unless an exit is flagged or a load is already running according to AppState, applies the
 * selected edition locale and calls startLoading. startLoading updates the rating counters, sets
 * the loading flag and starts LoadArticlesTask. The DoFinish event clears that flag and then
 * either starts LoadFeedTask and opens FeedActivity on status 2, or shows a retry snackbar.
 */
package ru.belrolia.reader.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.ActivityStarter;
import com.DebugFlags;
import com.EventBusManager;
import com.FontSizeUtils;
import com.LoadArticlesTask;
import com.LoadFeedTask;
import com.LocaleHelper;
import com.ProgressIndicator;
import com.RatingPrefs;
import com.TypefaceProvider;

import ru.AppState;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.event.DoFinish;
import ru.belrolia.reader4.event.content_edition.DoCloseContentEdition;

public class SplashActivity extends BaseActivity {
    public View rootLayout;
    public ProgressIndicator progressIndicator;
    public TextView tagTextView;
    public String feedId = null;
    public int tagTextSize = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }

        if (getIntent() != null) {
            // A missing or empty extra leaves feedId null, and FeedActivity receives that value.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("feed_id"))) {
                feedId = getIntent().getStringExtra("feed_id");
            }
        }

        setContentView(R.layout.activity_splash);
        rootLayout = findViewById(R.id.activity_splash_root_layout);

        progressIndicator = new ProgressIndicator(findViewById(R.id.progress_activity_splash));

        tagTextView = (TextView) findViewById(R.id.tag_text_view_symbol);
        // When no font size is saved, 100 is used; it is scaled together with the default tag
        // dimension by FontSizeUtils.
        final int textSize = ApiEngineHelper.getInstance().getIntValue(
                "settings_font_size", 100);
        final float tagSize = FontSizeUtils.getScaledTextSize(textSize,
                getResources().getDimension(R.dimen.tags_default_typeface_size));

        tagTextView.setTypeface(TypefaceProvider.getInstance().getDefaultTypeface());
        tagTextView.setTextSize(tagSize);
        // setTextSize(float) takes scaled pixels, but getTextSize returns raw pixels, so the
        // stored value is the pixel size on this device.
        tagTextSize = (int) tagTextView.getTextSize();

        ApiEngineHelper.getInstance().putIntValue(
                "settings_tag", tagTextSize
        );
        ApiEngineHelper.getInstance().commitIntDutyValues();
    }

    @Override
    public void onDestroy() {
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When an exit is flagged, the activity finishes at once; finish then clears the flag so
        // the next launch proceeds.
        if (AppState.isExit) {
            finish();
            return;
        }

        // Check loading lock
        if (AppState.inPrimaryLoadingProcess) {
            return;
        }

        // Update lang
        LocaleHelper.applySelectedEdition(this);
        // The edition is applied to both the activity and the application context, so both resolve
        // resources in the chosen locale.
        LocaleHelper.applySelectedEdition(ReaderApp.getInstance2());

        // Initialize first data loading
        startLoading();
    }

    @Override
    public void finish() {
        super.finish();
        AppState.isExit = false;
    }

    public final void startLoading() {
        DebugFlags.enabled = null;

        // Check rating
        updateLaunchCounters();

        hideProgress();

        // The flag is set before the task starts, so a resume that happens while the task runs is
        // skipped.
        AppState.inPrimaryLoadingProcess = true;

        final LoadArticlesTask loadArticlesTask = new LoadArticlesTask();
        loadArticlesTask.setForceRefresh(true);
        loadArticlesTask.executeOnNamedExecutor(LoadArticlesTask.class.getSimpleName(), new Void[]{null});
    }

    public final void updateLaunchCounters() {
        // The method returns early while a rating is already pending. A disabled rating clears the
        // pending flag and stops counter updates.
        if (RatingPrefs.isRatingNeeded()) {
            return;
        }
        if (RatingPrefs.isRatingDisabled()) {
            RatingPrefs.setRatingNeeded(false);
            return;
        }
        final long current = System.currentTimeMillis();
        int versionCode = 0;
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // If the package lookup fails, versionCode stays 0 and is compared as such.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A new app version resets the start count to 0 and the last-rating time to now, so the
        // waiting period starts over.
        if (RatingPrefs.getLastAppVersion() != versionCode) {
            RatingPrefs.setLastAppVersion(versionCode);
            RatingPrefs.setStartCountBeforeRating(0);
            RatingPrefs.setTimestampLastRating(current);
        }
        int startCount = RatingPrefs.getStartCountBeforeRating();
        startCount++;
        RatingPrefs.setStartCountBeforeRating(startCount);
        long lastRatingShow = RatingPrefs.getTimestampLastRating();
        // Example: with no rating given, the 31st start more than 30 days (2,592,000,000 ms) after
        // the reset requests a rating. Once a rating exists, a start more than 60 days after the
        // last-rating time requests one, whatever the count.
        if (startCount > 30
                && ((current - lastRatingShow) > (30L * 24L * 3600L * 1000L))
                && RatingPrefs.getLastRating() == 0) {
            RatingPrefs.setRatingNeeded(true);
        } else if (RatingPrefs.getLastRating() != 0
                && ((current - lastRatingShow) > (60L * 24L * 3600L * 1000L))) {
            RatingPrefs.setRatingNeeded(true);
        }
    }

    public final void showErrorSnackbar() {
        showProgress();

        // The snackbar stays until its action is tapped, and the action calls startLoading again.
        Snackbar.make(rootLayout, R.string.error_loading, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.try_again, this::onSnackbarRetry)
                .show();
    }

    private void onSnackbarRetry(final View v) {
        startLoading();
    }

    public final void openFeedActivity() {
        showProgress();

        final ActivityStarter activityStarter =
                new ActivityStarter.Builder(FeedActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putString("feed_id", feedId)
                        .build();
        // The start of FeedActivity is posted with a 100 ms delay on the app's main handler.
        ReaderApp.getInstance2().getMainHandler().postDelayed(activityStarter, 100L);
    }

    public final void showProgress() {
        progressIndicator.show();
    }

    public final void hideProgress() {
        progressIndicator.hide();
    }

    public void onEventMainThread(final DoFinish event) {
        // The loading flag is cleared first, so a later resume or retry can start a new load.
        AppState.inPrimaryLoadingProcess = false;
        if (event != null) {
            // Status 2 means success; any other status shows the error snackbar. A null event
            // finishes the activity unless it is already finishing.
            if (event.getStatusCode() == 2) {
                // Loading done
                new LoadFeedTask().executeOnNamedExecutor(LoadFeedTask.class.getSimpleName(), new Void[]{null});
                openFeedActivity();
            } else {
                // Loading error
                showErrorSnackbar();
            }
        } else {
            if (!isFinishing())
                finish();
        }
    }

    public void onEventMainThread(final DoCloseContentEdition event) {
        // Closing the content edition screen triggers a fresh load from this screen.
        startLoading();
    }
}
