/*
 * Shows one video ad inside a RelativeLayout: it either sends an AdRequest or takes a ready
 * VideoAd, plays the ad's URI in a VideoViewPlus, and draws a loading spinner, a progress bar, an
 * ad title, a skip countdown and a skip button over it. A private State value drives the view: the
 * request listener, the MediaPlayer callbacks, the click handlers and size changes move it
 * forward, and refreshInterface maps it to the visible overlay views. While an ad is loading or
 * playing, a Runnable reposts itself every 250 ms on a main-thread Handler to update progress, the
 * skip controls and event reporting. The completion, error, skip, click-through and failed-start
 * paths each go through finishPlayback, which clears the ad and request and flushes EventsTracker.
 * Saved instance state carries the request, ad, state and position, so a recreated view can
 * restart playback or the request.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import ru.prinotix.ads.openrtb.VideoSlot;
import ru.prinotix.ads.resources.Strings;

/**
 * The host should forward its lifecycle to onPause and onResume. The player is suspended there,
 * and the position kept in videoPosition is only sought back in onResume.
 */
public class VideoAdView extends RelativeLayout {

    /**
     * Flow order is IDLE, then WAITING while the view has no size, SENDING_REQUEST, LOADING_VIDEO
     * from setting the URI until onPrepared, then PLAYING. FAILED follows an unsuccessful request.
     * FINISHED is set only briefly inside finishPlayback, which then resets the state to IDLE.
     */
    private enum State {
        IDLE, WAITING, SENDING_REQUEST, LOADING_VIDEO, PLAYING, FAILED, FINISHED
    }

    /**
     * Each callback is skipped when no listener is set. Finished, skipped and failed are reported
     * after finishPlayback has already cleared the ad, while clicked is reported before it.
     */
    public interface VideoAdViewListener {

        void onLoadingStarted(VideoAdView ad);

        void onLoadingFailed(VideoAdView ad, String reason);

        /**
         * Fired only from a click in PLAYING whose ad.onClick returned true.
         */
        void onVideoClicked(VideoAdView ad, String clickThroughUrl);

        void onVideoFinished(VideoAdView ad);

        void onVideoSkipped(VideoAdView ad);

        /**
         * Fired from resetState when a new showAd or reset cuts off a request, load or playback.
         * Normal endings set FINISHED first, so they never fire it.
         */
        void onVideoInterrupted(VideoAdView ad);

        void onVideoFailed(VideoAdView ad, String reason);

        /**
         * Fired from onPrepared before the state check, so it also fires when the state is no
         * longer LOADING_VIDEO. onVideoStarted below is fired in the same way.
         */
        void onVideoReady(VideoAdView ad);

        void onVideoStarted(VideoAdView ad);

    }

    private VideoViewPlus videoView;
    private ProgressBar loadingIndicator;
    /**
     * Black cover drawn over the video while waiting or loading, and hidden once the PLAYING
     * layout is applied.
     */
    private View screen;
    /**
     * Progress is the player position; max is ad.getDuration() once an ad is set and 100
     * otherwise.
     */
    private ProgressBar timeBar;
    private Button skipButton;
    private TextView adTitle;
    /**
     * Countdown text built from skipAfterFormat and shown only before the skip threshold is
     * reached.
     */
    private TextView skipAfter;
    private RelativeLayout subcontainer;

    private State state = State.IDLE;
    private VideoAdViewListener listener;
    private String placementId;

    private AdRequest request;
    private VideoAd ad;
    /**
     * True between onPause and onResume, so onSaveInstanceState uses the position captured in
     * onPause instead of asking the suspended player.
     */
    private boolean suspended;
    /**
     * Captured in onPause, restored from saved state and reset to 0 in resetState; onResume seeks
     * to it.
     */
    private int videoPosition;
    private String skipAfterFormat;
    /**
     * Stays null in edit mode, which is why the attach and detach hooks check it.
     */
    private Handler mainThreadHandler;
    /**
     * Global appearance from AdsManager, supplying the progress and skip-button drawables, the
     * text style and the default text color.
     */
    private Appearance appearance;

    /**
     * Added to every request started by showAd(AdRequest) and to a request restored from saved
     * state.
     */
    private AdRequest.AdRequestListener requestListener = new AdRequest.AdRequestListener() {
        @Override
        public void onRequestStarted(AdRequest request) {
            if (listener != null) {
                listener.onLoadingStarted(VideoAdView.this);
            }
            refreshInterface();
        }

        @Override
        public void onRequestFinished(AdRequest request, boolean success) {
            // A successful request can still fail here: a null ad, or an ad of another type, turns
            // success to false so the failure branch below runs.
            if (success) {
                Ad newAd = request.getAd();
                // Only a VideoAd is played. A null ad fails without a log line, while any other
                // type is logged as an error first.
                if (newAd != null && newAd instanceof VideoAd) {
                    ad = (VideoAd) request.getAd();
                    timeBar.setMax(ad.getDuration());
                    state = State.LOADING_VIDEO;
                    startPlayback();
                } else {
                    if (newAd != null) {
                        AdsLog.e("Received invalid ad type");
                    }
                    success = false;
                }
            }
            // FAILED hides the whole overlay, and the listener receives the request's own error
            // description.
            if (!success) {
                state = State.FAILED;
                refreshInterface();
                if (listener != null) {
                    listener.onLoadingFailed(VideoAdView.this, request.getErrorDescription());
                }
            }
        }
    };

    /**
     * Each tick samples the player only while it is playing, then reposts itself.
     */
    private Runnable updateProgress = new Runnable() {
        // A position equal to the one seen 250 ms earlier is taken as a stall and shows the
        // spinner.
        private int previousPosition = 0;

        @Override
        public void run() {
            if (videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                timeBar.setProgress(currentPosition);
                // A canSkipAfter of -1 means the ad has no skip. Otherwise it is compared with the
                // position: for a threshold of 5000 at 3200 the countdown shows and the button
                // hides, and from 5000 on they swap.
                if (ad.canSkipAfter() != -1) {
                    boolean canSkip = currentPosition >= ad.canSkipAfter();
                    skipButton.setVisibility(canSkip ? VISIBLE : INVISIBLE);
                    skipAfter.setVisibility(canSkip ? INVISIBLE : VISIBLE);
                } else {
                    skipButton.setVisibility(INVISIBLE);
                    skipAfter.setVisibility(INVISIBLE);
                }
                refreshTimes();
                // Hands each sampled position and the placement id to the ad's event reporting.
                ad.reportEvents(currentPosition, getPlacementId());
                if (previousPosition == currentPosition) {
                    loadingIndicator.setVisibility(VISIBLE);
                } else {
                    loadingIndicator.setVisibility(INVISIBLE);
                }
                previousPosition = currentPosition;
            }
            // Reposts even when the video is not playing, so polling continues through preparing
            // and pauses until resetState or detaching from the window removes it.
            mainThreadHandler.postDelayed(updateProgress, 250);
        }
    };

    /**
     * The full duration is reported as the final position so reporting reaches the end even when
     * the last tick fell short. It must run before finishPlayback, because resetState sets ad to
     * null.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            ad.reportEvents(ad.getDuration(), getPlacementId());
            finishPlayback();
            if (listener != null) {
                listener.onVideoFinished(VideoAdView.this);
            }
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            AdsLog.e("Media player error detected: " + what + " " + extra);
            finishPlayback();
            if (listener != null) {
                listener.onVideoFailed(VideoAdView.this, "Cannot play video: MediaPlayer error: " + what + " " + extra);
            }
            return true;
        }
    };

    /**
     * Moves LOADING_VIDEO to PLAYING but does not refresh the interface. The PLAYING layout is
     * applied only when the impression is detected.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            AdsLog.v("On prepaired");
            if (listener != null) {
                listener.onVideoReady(VideoAdView.this);
            }
            if (state == State.LOADING_VIDEO) {
                state = State.PLAYING;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    //Rendering start info is only reported from API 17, so poll the position instead
                    mainThreadHandler.postDelayed(checkImpressionRunnable, 100);
                }
            }
            if (listener != null) {
                listener.onVideoStarted(VideoAdView.this);
            }
        }

    };

    /**
     * For API levels below 17, polls every 50 ms until the position leaves 0, then records the
     * impression and applies the PLAYING layout. It stops by itself once the state leaves PLAYING.
     */
    private Runnable checkImpressionRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == State.PLAYING) {
                if (videoView.getCurrentPosition() == 0) {
                    mainThreadHandler.postDelayed(this, 50);
                } else {
                    ad.onImpression(getPlacementId());
                    refreshInterface();
                }
            }
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            //Rendering start is reported for API level 17 and above
            AdsLog.v("Info: " + what + " " + extra);
            // On API 17 and above this records the impression and switches the interface to the
            // PLAYING layout. Returning true marks the info as handled.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                ad.onImpression(getPlacementId());
                refreshInterface();
            }
            return true;
        }
    };

    public VideoAdView(Context context) {
        this(context, null);
    }

    public VideoAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All visible content is built here, and every child view is created once and then only shown
     * or hidden.
     */
    public VideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The editor gets a black placeholder with a centered label. No player, handler or overlay
        // is created, so the other methods expect a real runtime.
        if (isInEditMode()) {
            View background = new View(context);
            background.setBackgroundColor(Color.BLACK);
            addView(background, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            TextView text = new TextView(context);
            text.setText("VideoAdView");
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            text.setTextColor(Color.WHITE);
            addView(text, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            mainThreadHandler = new Handler(Looper.getMainLooper());
            appearance = AdsManager.getInstance().getGlobalAppearance();

            // Holds every overlay. Its visibility is the overall show and hide switch, and its
            // click listener handles click-through.
            subcontainer = new RelativeLayout(context);
            subcontainer.setBackgroundColor(Color.BLACK);
            LayoutParams pl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(subcontainer, pl);
            subcontainer.setVisibility(INVISIBLE);

            videoView = new VideoViewPlus(context);
            videoView.setZOrderMediaOverlay(true);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnInfoListener(infoListener);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(CENTER_IN_PARENT);
            subcontainer.addView(videoView, lp);

            // Added after videoView, so it is drawn above the video until hidden.
            screen = new View(context);
            screen.setBackgroundColor(Color.BLACK);
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            subcontainer.addView(screen, lp);

            loadingIndicator = new ProgressBar(context, null, android.R.attr.progressBarStyle);
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            subcontainer.addView(loadingIndicator, lp);

            // The padding is 16 dp in pixels. At a density of 2.0 it is 32, so halfPadding is 16
            // and quarterPadding is 8, which also becomes the time bar height.
            float density = getResources().getDisplayMetrics().density;
            final int padding = (int) Math.round(16 * density);
            final int halfPadding = padding / 2;
            final int quarterPadding = halfPadding / 2;

            timeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            timeBar.setProgressDrawable(appearance.getProgressDrawable(getContext()));
            timeBar.setBackgroundDrawable(appearance.getProgressBackgroundDrawable(getContext()));
            timeBar.setMax(100);
            timeBar.setProgress(0);
            lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, quarterPadding);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            subcontainer.addView(timeBar, lp);
            timeBar.setVisibility(INVISIBLE);

            // A style of 0 means no text appearance, so the three text views fall back to the
            // default text color.
            int style = appearance.getTextStyle(getContext());

            // Enforces a minimum size of 10 by 5 halfPaddings, for example 160 by 80 px at a
            // density of 2.0, after normal measuring.
            skipButton = new Button(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    if (getMeasuredWidth() < 10 * halfPadding || getMeasuredHeight() < 5 * halfPadding) {
                        int width = Math.max(getMeasuredWidth(), 10 * halfPadding);
                        int height = Math.max(getMeasuredHeight(), 5 * halfPadding);
                        setMeasuredDimension(width, height);
                    }
                }
            };
            if (style != 0) {
                skipButton.setTextAppearance(context, style);
            } else {
                skipButton.setTextColor(appearance.getDefaultTextColor());
            }
            skipButton.setBackgroundDrawable(appearance.getSkipButtonDrawable(getContext()));
            skipButton.setGravity(Gravity.CENTER);
            // Ignored when no ad is set. Otherwise it reports the skip while ad is still set, then
            // ends playback.
            skipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad != null) {
                        ad.onSkip(getPlacementId());
                        finishPlayback();
                        if (listener != null) {
                            listener.onVideoSkipped(VideoAdView.this);
                        }
                    }
                }
            });
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.bottomMargin = halfPadding;
            lp.rightMargin = halfPadding;
            subcontainer.addView(skipButton, lp);
            skipButton.setVisibility(INVISIBLE);

            adTitle = new TextView(getContext());
            if (style != 0) {
                adTitle.setTextAppearance(context, style);
            } else {
                adTitle.setTextColor(appearance.getDefaultTextColor());
            }
            adTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // The title and countdown are 48 dp tall and share the bottom edge, with the title on
            // the left and the countdown on the right.
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Math.round(48 * density));
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.bottomMargin = halfPadding;
            lp.leftMargin = quarterPadding;
            subcontainer.addView(adTitle, lp);

            skipAfter = new TextView(getContext());
            if (style != 0) {
                skipAfter.setTextAppearance(context, style);
            } else {
                skipAfter.setTextColor(appearance.getDefaultTextColor());
            }
            skipAfter.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Math.round(48 * density));
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.bottomMargin = halfPadding;
            lp.rightMargin = quarterPadding;
            subcontainer.addView(skipAfter, lp);
            skipAfter.setVisibility(INVISIBLE);

            // Texts come from the Strings resources. skipAfterFormat is a format string that later
            // receives a time such as 0:02.
            skipButton.setText(Strings.SKIP.getString(context));
            adTitle.setText(Strings.AD.getString(context));
            skipAfterFormat = Strings.SKIP_AFTER.getString(context);

            // Works only in PLAYING. The listener is called before finishPlayback so
            // getClickThroughUrl can still read the ad, and playback ends only when ad.onClick
            // returns true.
            subcontainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == State.PLAYING && ad != null) {
                        if (ad.onClick(getContext(), getPlacementId())) {
                            if (listener != null) {
                                listener.onVideoClicked(VideoAdView.this, ad.getClickThroughUrl());
                            }
                            finishPlayback();
                        }
                    }
                }
            });
            // The state is still IDLE, so this reset only puts the player, handler and time bar to
            // their defaults without firing any callback.
            resetState();
            refreshInterface();
        }
    }

    /**
     * Resuming the player alone is not enough. Seeking and starting happen only when an ad was
     * still loading or playing.
     */
    public void onResume() {
        suspended = false;
        videoView.resume();
        if (state == State.LOADING_VIDEO || state == State.PLAYING) {
            videoView.seekTo(videoPosition);
            videoView.start();
        }
    }

    /**
     * The position must be read before suspend releases the player.
     */
    public void onPause() {
        suspended = true;
        videoPosition = videoView.getCurrentPosition();
        videoView.suspend();
    }

    /**
     * Removing first keeps a second copy of the loop from running when attach follows a restart.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mainThreadHandler != null && (state == State.LOADING_VIDEO || state == State.PLAYING)) {
            mainThreadHandler.removeCallbacks(updateProgress);
            mainThreadHandler.post(updateProgress);
        }
    }

    /**
     * Stops the progress loop while detached; onAttachedToWindow restarts it.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mainThreadHandler != null) {
            mainThreadHandler.removeCallbacks(updateProgress);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The saved time is the pause position when suspended, the live position when playing, and 0
     * otherwise.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        AdsLog.v("Saving VideoAdView state");
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState ss = new SavedState(parcelable);
        ss.placementId = placementId;
        ss.request = request;
        ss.ad = ad;
        ss.state = state;
        ss.maxProgress = timeBar.getMax();
        ss.currentProgress = timeBar.getProgress();
        if (suspended) {
            ss.currentTime = videoPosition;
        } else {
            ss.currentTime = videoView.isPlaying() ? videoView.getCurrentPosition() : 0;
        }
        return ss;
    }

    /**
     * The restored request gets the listener again. Then LOADING_VIDEO or PLAYING restarts
     * playback through startPlayback, and SENDING_REQUEST restarts the request.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state0) {
        AdsLog.v("Restoring VideoAdView state");
        if (!(state0 instanceof SavedState)) {
            super.onRestoreInstanceState(state0);
            return;
        }

        SavedState ss = (SavedState) state0;
        super.onRestoreInstanceState(ss.getSuperState());

        placementId = ss.placementId;
        request = ss.request;
        ad = ss.ad;
        state = ss.state;
        timeBar.setMax(ss.maxProgress);
        timeBar.setProgress(ss.currentProgress);
        videoPosition = ss.currentTime;

        if (request != null) {
            request.addAdRequestListener(requestListener);
        }
        switch (state) {
            case LOADING_VIDEO:
            case PLAYING:
                // startPlayback begins from the URI; the restored videoPosition is applied only by
                // a later onResume.
                startPlayback();
                break;
            case SENDING_REQUEST:
                request.start();
                break;
        }
        refreshInterface();
    }

    /**
     * Cancels the request and the ad's caching and clears both, so any code that reads ad
     * afterwards sees null.
     */
    void resetState() {
        AdsLog.v("Reseting videoAdView state");
        if (state != State.IDLE
                && state != State.WAITING
                && state != State.FAILED
                && state != State.FINISHED
                && listener != null) {
            listener.onVideoInterrupted(this);
        }
        state = State.IDLE;
        videoView.stopPlayback();
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (ad != null) {
            ad.cancelCaching();
            ad = null;
        }
        timeBar.setProgress(0);
        timeBar.setMax(100);
        videoPosition = 0;
        // This stops the self-reposting progress loop, as does detaching from the window;
        // checkImpressionRunnable ends by itself once the state is no longer PLAYING.
        mainThreadHandler.removeCallbacks(updateProgress);
    }

    /**
     * Maps the state to overlay visibility. In PLAYING an ad must be set. The countdown's
     * visibility is left to the progress loop there, and the skip button appears only past the
     * threshold.
     */
    void refreshInterface() {
        AdsLog.v("refreshing interface in state " + state);
        switch (state) {
            case IDLE:
            case FAILED:
            case FINISHED:
                subcontainer.setVisibility(INVISIBLE);
                videoView.setVisibility(INVISIBLE);
                break;
            case SENDING_REQUEST:
            case LOADING_VIDEO:
                subcontainer.setVisibility(VISIBLE);
                screen.setVisibility(VISIBLE);
                videoView.setVisibility(VISIBLE);
                loadingIndicator.setVisibility(VISIBLE);
                timeBar.setVisibility(INVISIBLE);
                skipButton.setVisibility(INVISIBLE);
                adTitle.setVisibility(VISIBLE);
                skipAfter.setVisibility(INVISIBLE);
                break;
            case PLAYING:
                subcontainer.setVisibility(VISIBLE);
                screen.setVisibility(INVISIBLE);
                videoView.setVisibility(VISIBLE);
                loadingIndicator.setVisibility(INVISIBLE);
                timeBar.setVisibility(VISIBLE);
                int currentTime = videoView.isPlaying() ? videoView.getCurrentPosition() : 0;
                boolean canSkip = ad.canSkipAfter() != -1 && currentTime >= ad.canSkipAfter();
                skipButton.setVisibility(canSkip ? VISIBLE : INVISIBLE);
                adTitle.setVisibility(VISIBLE);
                break;
            case WAITING:
                subcontainer.setVisibility(VISIBLE);
                screen.setVisibility(VISIBLE);
                videoView.setVisibility(VISIBLE);
                loadingIndicator.setVisibility(VISIBLE);
                timeBar.setVisibility(INVISIBLE);
                skipButton.setVisibility(INVISIBLE);
                adTitle.setVisibility(VISIBLE);
                skipAfter.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Formats whole seconds as minutes and two-digit seconds, for example 75 becomes 1:15.
     */
    private String timeToString(int timeInSeconds) {
        return String.format(Locale.getDefault(), "%d:%02d", timeInSeconds / 60, timeInSeconds % 60);
    }

    /**
     * The remaining time before skip is rounded to the nearest second. With a threshold of 5000 at
     * 3200, (1800 + 500) / 1000 is 2, giving 0:02. The text clears whenever the player is not
     * playing.
     */
    private void refreshTimes() {
        if (videoView.isPlaying()) {
            if (ad.canSkipAfter() != -1 && videoView.getCurrentPosition() < ad.canSkipAfter()) {
                skipAfter.setText(String.format(
                        skipAfterFormat,
                        timeToString((ad.canSkipAfter() - videoView.getCurrentPosition() + 500) / 1000))
                );
            }
        } else {
            skipAfter.setText("");
        }
    }

    /**
     * When the view has no size yet, the state waits in WAITING until onSizeChanged reports a
     * non-zero size and starts the request.
     */
    public void showAd() {
        resetState();
        if (getWidth() == 0 || getHeight() == 0) {
            state = State.WAITING;
            refreshInterface();
        } else {
            showAd(getWidth(), getHeight());
        }
    }

    /**
     * Builds a VIDEO request for the given size with the current placement id, so setPlacementId
     * must come first.
     */
    public void showAd(int width, int height) {
        showAd(new AdRequest(AdRequest.AdType.VIDEO, width, height, placementId));
    }

    /**
     * Only a request with exactly one slot, and that slot a VideoSlot, is accepted. Anything else
     * throws before any state is touched.
     */
    public void showAd(AdRequest request) {
        if (request.getSlots().size() != 1) {
            throw new IllegalArgumentException("Request must contain exactly 1 slot. Perform request manually and call showAd(Ad)");
        } else if (!(request.getSlots().get(0) instanceof VideoSlot)) {
            throw new IllegalArgumentException("Request must contain VideoSlot, not " + request.getSlots().get(0).getClass().getSimpleName());
        }
        resetState();
        this.request = request;
        this.request.addAdRequestListener(requestListener);
        this.request.start();
        state = State.SENDING_REQUEST;
        // Requests a new layout for the overlays now shown.
        requestLayout();
        refreshInterface();
    }

    /**
     * Skips the request step and starts loading the given ad right away.
     */
    public void showAd(Ad ad) {
        if (!(ad instanceof VideoAd)) {
            throw new IllegalArgumentException("VideoAdView expects VideoAd, " + ad.getClass().getSimpleName() + " passed");
        }
        resetState();
        this.ad = (VideoAd) ad;
        timeBar.setMax(this.ad.getDuration());
        state = State.LOADING_VIDEO;
        startPlayback();
    }

    public Ad getAd() {
        return ad;
    }

    /**
     * Completes the deferred showAd once a non-zero size arrives.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (state == State.WAITING && w > 0 && h > 0) {
            showAd(w, h);
        }
    }

    private void startPlayback() {
        // A failure to set the URI or start finishes playback and is reported as a video failure;
        // the progress loop is then not posted.
        state = State.LOADING_VIDEO;
        refreshInterface();
        try {
            AdsLog.d("Playing ad from " + ad.getUri().toString());
            videoView.setVideoURI(Uri.parse(ad.getUri()));
            videoView.start();
        } catch (Exception e) {
            AdsLog.e("Cannot playback ad", e);
            finishPlayback();
            if (listener != null) {
                listener.onVideoFailed(VideoAdView.this, "Cannot play video: " + e.getMessage());
            }
            return;
        }
        // The progress loop starts only after setVideoURI and start succeed.
        mainThreadHandler.post(updateProgress);
    }

    /**
     * Setting FINISHED first keeps resetState from firing onVideoInterrupted. The state ends as
     * IDLE, and the interface is hidden.
     */
    private void finishPlayback() {
        state = State.FINISHED;
        resetState();
        refreshInterface();
        // Flushes queued tracking events when an ad ends.
        EventsTracker.getInstance().forceSend();
    }

    /**
     * True while waiting, requesting, loading or playing.
     */
    public boolean isPlaying() {
        return state != State.IDLE && state != State.FAILED && state != State.FINISHED;
    }

    public VideoAdViewListener getVideoAdViewListener() {
        return listener;
    }

    public void setVideoAdViewListener(VideoAdViewListener listener) {
        this.listener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Read when a request is built and on every reported event, so change it before showAd.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Parcel field order in writeToParcel must match the read order in the Parcel constructor.
     */
    private static class SavedState extends BaseSavedState {

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        String placementId;
        AdRequest request;
        VideoAd ad;
        State state;
        int maxProgress;
        int currentProgress;
        int currentTime;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel parcel) {
            super(parcel);
            placementId = parcel.readString();
            // writeValue and readValue carry the request, ad and enum state, so the request and ad
            // must be types that Parcel can write.
            request = (AdRequest) parcel.readValue(AdRequest.class.getClassLoader());
            ad = (VideoAd) parcel.readValue(VideoAd.class.getClassLoader());
            state = (State) parcel.readValue(State.class.getClassLoader());
            maxProgress = parcel.readInt();
            currentProgress = parcel.readInt();
            currentTime = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel destination, int flags) {
            super.writeToParcel(destination, flags);
            destination.writeString(placementId);
            destination.writeValue(request);
            destination.writeValue(ad);
            destination.writeValue(state);
            destination.writeInt(maxProgress);
            destination.writeInt(currentProgress);
            destination.writeInt(currentTime);
        }
    }

}
