/*
 * Shows a banner ad full screen by hosting a BannerAdView in an activity whose layout is built in
 * code. The static show methods put a placement id, an AdRequest or a BannerAd into the launching
 * Intent. onCreate reads those extras, starts loading and applies the display-duration and
 * close-button options. The listener switches the banner, close button and spinner as loading
 * progresses, and closes the activity on failure or click. While the activity is resumed, a tick
 * every 100 ms on the main thread adds up display time, updates the countdown and closes the
 * activity once the maximum duration has passed.
 */
package ru.prinotix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import ru.prinotix.ads.openrtb.BannerSlot;
import ru.prinotix.ads.openrtb.Slot;
import ru.prinotix.ads.resources.Drawables;
import ru.prinotix.ads.resources.Strings;

public class InterstitialBannerActivity extends Activity
{
    public static final String INTENT_PARAM_PLACEMENT_ID = "placement_id";
    public static final String INTENT_PARAM_AD_REQUEST   = "ad_request";
    public static final String INTENT_PARAM_AD           = "ad";
    public static final String INTENT_PARAM_MIN_DISPLAY_DURATION = "min_display_duration";
    public static final String INTENT_PARAM_MAX_DISPLAY_DURATION = "max_display_duration";
    public static final String INTENT_PARAM_SHOW_CLOSE_BUTTON    = "show_close_button";
    public static final String INTENT_PARAM_ADDITIONAL_AD_NETWORK = "additional_ad_network";
    public static final String INTENT_PARAM_ADDITIONAL_AD_NETWORK_PARAMS = "additional_ad_network_params";

    private BannerAdView bannerView;
    private ImageView    closeButton;
    private TextView     closeCountdown;
    /**
     * Bound to the main looper, so the updateRunningTime ticks run on the UI thread alongside the
     * views they touch.
     */
    private Handler      mainLoopHandler = new Handler(Looper.getMainLooper());
    private long         launchTime;
    private boolean      loading;
    private boolean      showCloseButton;
    /**
     * Milliseconds after launch during which back presses are ignored while loading; only
     * onBackPressed reads it.
     */
    private long         minWaitTime     = 10000;
    /**
     * Zero or less disables both the countdown label and the automatic close.
     */
    private long         maxWaitTime     = 0;
    /**
     * Milliseconds added up only from ticks less than a second apart, so it excludes time spent
     * paused.
     */
    private long         runningTime;

    private ProgressBar  loadingIndicator;

    public static void show(Context packageContext, String placementId)
    {
        Intent i = new Intent(packageContext, InterstitialBannerActivity.class);
        i.putExtra(INTENT_PARAM_PLACEMENT_ID, placementId);
        packageContext.startActivity(i);
    }

    /**
     * Checks the request before any Intent is built, so an invalid request throws in the caller
     * and no activity starts.
     */
    public static void show(Context packageContext, AdRequest request) throws IllegalArgumentException
    {
        if (request.getSlots().size() != 1)
            throw new IllegalArgumentException("Request must contain exactly 1 slot. Perform request manually and call showAd(Ad)");

        if (!(request.getSlots().get(0) instanceof BannerSlot))
            throw new IllegalArgumentException("Request must contain BannerSlot, not "+request.getSlots().get(0).getClass().getSimpleName());

        Intent i = new Intent(packageContext, InterstitialBannerActivity.class);
        i.putExtra(INTENT_PARAM_AD_REQUEST, request);
        packageContext.startActivity(i);
    }

    public static void show(Context packageContext, Ad ad) throws IllegalArgumentException
    {
        // The ad travels to the new activity as a Parcelable extra.
        if (!(ad instanceof BannerAd))
            throw new IllegalArgumentException("InterstitialBannerActivity expects BannerAd, "+ad.getClass().getSimpleName()+" passed");

        Intent i = new Intent(packageContext, InterstitialBannerActivity.class);
        i.putExtra(INTENT_PARAM_AD, ad);
        packageContext.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // layout initialization
        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundResource(android.R.color.background_dark);
        setContentView(root);

        bannerView = new BannerAdView(this);
        bannerView.setId(3359829);
        bannerView.setFullscreen(true);
        bannerView.setBannerAdViewListener(adViewListener);
        // Stays hidden until onBannerDisplayed, so a half-loaded banner is never shown.
        bannerView.setVisibility(View.INVISIBLE);
        root.addView(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        closeButton = new ImageView(this);
        closeButton.setImageDrawable(Drawables.CLOSE_BUTTON.getDrawable());
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // The close button is a 48dp square pinned to the top-right corner, above the banner.
        int size = Appearance.dpToPx(getResources(), 48);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(size, size);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(closeButton, closeButtonParams);

        loadingIndicator = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        RelativeLayout.LayoutParams loadingIndicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingIndicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(loadingIndicator, loadingIndicatorParams);
        loadingIndicator.setVisibility(View.INVISIBLE);

        closeCountdown = new TextView(this);
        closeCountdown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        closeCountdown.setTextColor(Color.WHITE);
        closeCountdown.setBackgroundColor(0x80000000);
        int p = Appearance.dpToPx(getResources(), 4);
        closeCountdown.setPadding(p, p, p, p);
        RelativeLayout.LayoutParams closeCountdownParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeCountdownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeCountdownParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(closeCountdown, closeCountdownParams);

        // bannerView initialization
        Intent i = getIntent();

        // Only class names ending in "AdMob" are accepted. The class is loaded and initialised
        // through AdMob's class loader. A wrong name, or any failure while loading or attaching
        // it, throws and ends the launch.
        if (i.hasExtra(INTENT_PARAM_ADDITIONAL_AD_NETWORK))
        {
            String name = i.getStringExtra(INTENT_PARAM_ADDITIONAL_AD_NETWORK);
            if (!name.endsWith("AdMob"))
                throw new RuntimeException("Internal error");

            try
            {
                //noinspection unchecked
                Class<? extends AdNetwork> networkClass = (Class<? extends AdNetwork>) Class.forName(name, true, AdMob.class.getClassLoader());
                bannerView.setAdditionalAdNetwork(networkClass, i.getBundleExtra(INTENT_PARAM_ADDITIONAL_AD_NETWORK_PARAMS));
            }
            catch (Exception e)
            {
                throw new RuntimeException("Internal error", e);
            }
        }

        // Extras are checked in a fixed order: a request wins over an ad, and an ad wins over a
        // placement id. With none of them, onCreate throws.
        if (i.hasExtra(INTENT_PARAM_AD_REQUEST))
        {
            AdRequest request = i.getParcelableExtra(INTENT_PARAM_AD_REQUEST);
            bannerView.showAd(request);
        }
        else if (i.hasExtra(INTENT_PARAM_AD))
        {
            Ad ad = i.getParcelableExtra(INTENT_PARAM_AD);
            bannerView.showAd(ad);
        }
        else if (i.hasExtra(INTENT_PARAM_PLACEMENT_ID))
        {
            bannerView.setPlacementId(i.getStringExtra(INTENT_PARAM_PLACEMENT_ID));
            bannerView.showAd();
        }
        else
            throw new RuntimeException("You must specify placementId in the INTENT_PARAM_PLACEMENT_ID Intent extra.");

        // Back presses are restricted from this point, and launchTime is the start of the minimum
        // wait.
        loading = true;
        launchTime = System.currentTimeMillis();

        if (i.hasExtra(INTENT_PARAM_MIN_DISPLAY_DURATION))
        {
            // The duration may have been put as a long or an int. For an int, getLongExtra returns
            // the -1 default, so the int read follows. For example, putExtra(key, 5000) gives -1
            // here, then 5000.
            minWaitTime = i.getLongExtra(INTENT_PARAM_MIN_DISPLAY_DURATION, -1L);
            if (minWaitTime == -1L)
                minWaitTime = i.getIntExtra(INTENT_PARAM_MIN_DISPLAY_DURATION, 10000);
        }

        if (i.hasExtra(INTENT_PARAM_MAX_DISPLAY_DURATION))
        {
            maxWaitTime = i.getLongExtra(INTENT_PARAM_MAX_DISPLAY_DURATION, -1L);
            if (maxWaitTime == -1L)
                maxWaitTime = i.getIntExtra(INTENT_PARAM_MAX_DISPLAY_DURATION, 0);
        }

        if (maxWaitTime > 0)
        {
            closeCountdown.setVisibility(View.VISIBLE);
            // The first label uses truncated seconds, so 15500 ms shows 15. Later ticks round to
            // the nearest second.
            updateCloseCountdown(maxWaitTime/1000 );
        }
        else
            closeCountdown.setVisibility(View.INVISIBLE);

        if (i.hasExtra(INTENT_PARAM_SHOW_CLOSE_BUTTON))
            showCloseButton = i.getBooleanExtra(INTENT_PARAM_SHOW_CLOSE_BUTTON, false);

        // Without a true extra the button stays hidden. onBannerDisplayed applies the same flag
        // again.
        if (!showCloseButton)
            closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        bannerView.onResume();

        // lastCall starts at 0, so the gap at the first tick is far over a second and adds nothing
        // to runningTime.
        mainLoopHandler.postDelayed(updateRunningTime, 100);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        bannerView.onPause();

        // Removing the tick stops the countdown. The first gap after resuming is usually longer
        // than a second, so the pause is not counted.
        mainLoopHandler.removeCallbacks(updateRunningTime);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        bannerView.onDestroy();
    }

    private void updateCloseCountdown(long timeLeft)
    {
        // Strings.CLOSE_AFTER is used as a format string, with the seconds passed as text.
        closeCountdown.setText(String.format(Locale.getDefault(), Strings.CLOSE_AFTER.getString(this), Long.toString(timeLeft)));
    }

    private Runnable updateRunningTime = new Runnable()
    {
        private long lastCall = 0;

        @Override
        public void run()
        {
            long now = System.currentTimeMillis();
            // only count time between consecutive ticks, so paused periods are skipped
            if (now - lastCall < 1000)
            {
                // Ticks are about 100 ms apart, so runningTime normally grows in steps of about
                // 100.
                runningTime += now - lastCall;

                if (maxWaitTime > 0)
                {
                    // Adding 500 rounds to the nearest second. With maxWaitTime 5000, a
                    // runningTime of 4300 gives (5000-4300+500)/1000 = 1, and 4600 gives 0. The
                    // max call keeps large overruns from going below 0.
                    long timeLeft = Math.max(0, (maxWaitTime - runningTime + 500) / 1000 );
                    updateCloseCountdown(timeLeft);
                }

                // Closes only once runningTime exceeds maxWaitTime. Ticks keep being posted until
                // onPause removes them.
                if (maxWaitTime > 0 && runningTime > maxWaitTime)
                    finish();
            }

            lastCall = now;
            // The runnable reschedules itself each time, so removeCallbacks in onPause is what
            // ends the loop.
            mainLoopHandler.postDelayed(updateRunningTime, 100);
        }
    };

    @Override
    public void onBackPressed()
    {
        // While loading, a back press counts only after minWaitTime since launchTime. With the
        // default 10000, a press 4000 ms after launch is ignored. Once loading ends, back works at
        // once.
        if (loading)
        {
            long now = System.currentTimeMillis();
            if (now - launchTime > minWaitTime)
                super.onBackPressed();
        }
        else
            super.onBackPressed();
    }

    private BannerAdView.BannerAdViewListener adViewListener = new BannerAdView.BannerAdViewListener()
    {
        @Override
        public void onLoadingStarted(BannerAdView view)
        {
            // Called for each load. It hides the banner and close button behind the spinner and
            // makes back presses wait for the minimum time again. launchTime is not reset.
            bannerView.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);
            loading = true;
        }

        @Override
        public void onLoadingFailed(BannerAdView view, String errorDescription)
        {
            // Clearing loading here means a back press during finishing is not held back.
            loading = false;

            finish();
        }

        @Override
        public void onBannerDisplayed(BannerAdView view)
        {
            loading = false;

            bannerView.setVisibility(View.VISIBLE);
            // The close button appears only now, and only if it was enabled through the Intent
            // extra.
            closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.INVISIBLE);
            loadingIndicator.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onBannerClicked(BannerAdView view, String url)
        {
            // A click on the banner closes the interstitial.
            finish();
        }
    };
}
