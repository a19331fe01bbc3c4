/*
 * A layout that requests ads sized to itself and shows the result in a child video view or banner
 * view, switching to the banner once the video is done. A State field drives everything. showAd
 * moves it to WAITING or LOADING. The request listener then keeps the first ad found for each slot
 * type and hands the video (preferred) or the banner to a child view that is created on demand.
 * The child views' listeners move the state on to a displaying, FINISHED or FAILED value. After
 * each change refreshInterface decides which of the spinner and the two children is visible, and
 * events go on to the optional AdViewListener. The request, both ads and the state go into the
 * saved instance state so that a recreated view can pick up where it stopped.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.prinotix.ads.openrtb.BannerSlot;
import ru.prinotix.ads.openrtb.Slot;
import ru.prinotix.ads.openrtb.VideoSlot;

public class AdView extends RelativeLayout {
    /**
     * Loading events can come from the request and from either child view, so the host may receive
     * onLoadingStarted from more than one source.
     */
    public interface AdViewListener {
        void onLoadingStarted(AdView adView);
        void onLoadingFailed(AdView adView, String errorDescription);
        void onVideoStarted(AdView adView);
        void onVideoSkipped(AdView adView);
        void onVideoInterrupted(AdView adView);
        void onVideoFinished(AdView adView);
        void onVideoFailed(AdView adView, String errorDescription);
        void onVideoClicked(AdView adView, String redirectUrl);
        void onBannerDisplayed(AdView adView);
        void onBannerClicked(AdView adView, String redirectUrl);
    }

    /**
     * The fixed ids let the ensure methods find a child that is already attached by id before they
     * add a second one.
     */
    private static final int VIDEO_AD_VIEW_ID = 0xffff;
    private static final int BANNER_AD_VIEW_ID = 0xeeee;
    /**
     * A null field means that no ad of that type is held. bannerAd is kept while the video plays
     * so that it can be shown when the video ends.
     */
    private VideoAd videoAd;
    private BannerAd bannerAd;
    private AdRequest request;
    private AdViewListener listener;
    private ProgressBar loadingIndicator;
    private VideoAdView videoAdView;
    private BannerAdView bannerAdView;
    /**
     * Only refreshInterface and the is-queries read this field; every transition goes through the
     * listeners, showAd, resetState or restore.
     */
    private State state = State.IDLE;
    /**
     * This value is copied into banner slots that have no placement id of their own when a request
     * is validated.
     */
    private String placementId;

    private enum State {
        IDLE, WAITING, LOADING, DISPLAYING_VIDEO_AD, DISPLAYING_BANNER_AD, FAILED, FINISHED;
    }

    /**
     * Turns the outcome of a finished request into the ad to display; the state stays LOADING
     * until a child view reports that it is showing something.
     */
    final private AdRequest.AdRequestListener requestListener = new AdRequest.AdRequestListener() {
        @Override
        public void onRequestStarted(AdRequest request) {
            if (listener != null) {
                listener.onLoadingStarted(AdView.this);
            }
        }
        @Override
        public void onRequestFinished(AdRequest request, boolean successful) {
            if (successful) {
                for (Slot slot : request.getSlots()) {
                    // The null check keeps only the first banner ad. If a request had two banner
                    // slots, the second slot's ad would be ignored. resetState clears both fields
                    // before every request starts, so the loop begins from null.
                    if (slot instanceof BannerSlot && bannerAd == null) {
                        Ad ad = request.getAd(slot);
                        if (ad != null) {
                            if (ad instanceof BannerAd) {
                                bannerAd = (BannerAd) ad;
                            } else {
                                AdsLog.e("Invalid ad type for banner slot");
                            }
                        }
                    }

                    if (slot instanceof VideoSlot && videoAd == null) {
                        Ad ad = request.getAd(slot);
                        if (ad != null) {
                            if (ad instanceof VideoAd) {
                                videoAd = (VideoAd) ad;
                            } else {
                                AdsLog.e("Invalid ad type for video slot");
                            }
                        }
                    }
                }

                // Video wins when both are present; the banner is shown later from the video
                // listener's end-of-playback callbacks.
                if (videoAd != null) {
                    ensureVideoViewExists();
                    videoAdView.showAd(videoAd);
                } else if (bannerAd != null) {
                    ensureBannerViewExists();
                    bannerAdView.showAd(bannerAd);
                } else {
                    // The request succeeded but gave no ad of a usable type for any slot.
                    state = State.FAILED;
                    refreshInterface();
                    if (listener != null) {
                        listener.onLoadingFailed(AdView.this, "No ads available");
                    }
                }
            } else {
                state = State.FAILED;
                refreshInterface();
                if (listener != null) {
                    listener.onLoadingFailed(AdView.this, request.getErrorDescription());
                }
            }
        }
    };

    /**
     * Maps video view events to state changes, falls back to the banner when one is held, and
     * forwards each event to the host.
     */
    final private VideoAdView.VideoAdViewListener videoListener = new VideoAdView.VideoAdViewListener() {
        @Override
        public void onLoadingStarted(VideoAdView videoAdView) {
            // In LOADING the host has already received onLoadingStarted from the request, so the
            // repeat is suppressed. After showAd(Ad) the state is IDLE and the event goes through.
            if (state != State.LOADING && listener != null) {
                listener.onLoadingStarted(AdView.this);
            }
        }

        @Override
        public void onLoadingFailed(VideoAdView videoAdView, String errorDescription) {
            // A video that fails to load falls back to the banner when there is one. The host
            // still gets onLoadingFailed even then.
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FAILED;
                refreshInterface();
            }
            if (listener != null) {
                listener.onLoadingFailed(AdView.this, errorDescription);
            }
        }

        // Readiness is not forwarded; the state changes only once playback starts.
        @Override
        public void onVideoReady(VideoAdView videoAdView) {
        }

        @Override
        public void onVideoStarted(VideoAdView videoAdView) {
            state = State.DISPLAYING_VIDEO_AD;
            refreshInterface();
            if (listener != null) {
                listener.onVideoStarted(AdView.this);
            }
        }

        @Override
        public void onVideoInterrupted(VideoAdView videoAdView) {
            // Interruption, skip, finish, playback failure and click all follow this pattern. Each
            // shows the remaining banner, or ends in FINISHED when there is none.
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FINISHED;
                refreshInterface();
            }
            if (listener != null) {
                listener.onVideoInterrupted(AdView.this);
            }
        }

        @Override
        public void onVideoSkipped(VideoAdView videoAdView) {
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FINISHED;
                refreshInterface();
            }
            if (listener != null) {
                listener.onVideoSkipped(AdView.this);
            }
        }

        @Override
        public void onVideoFinished(VideoAdView videoAdView) {
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FINISHED;
                refreshInterface();
            }
            if (listener != null) {
                listener.onVideoFinished(AdView.this);
            }
        }

        @Override
        public void onVideoFailed(VideoAdView videoAdView, String errorDescription) {
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FINISHED;
                refreshInterface();
            }
            if (listener != null) {
                listener.onVideoFailed(AdView.this, errorDescription);
            }
        }

        @Override
        public void onVideoClicked(VideoAdView videoAdView, String redirectUrl) {
            // A click on the video also ends it and moves on to the banner, so the host is told
            // about the click after the switch has begun.
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FINISHED;
                refreshInterface();
            }
            if (listener != null) {
                listener.onVideoClicked(AdView.this, redirectUrl);
            }
        }
    };

    /**
     * The banner is the last stage, so its failure or click ends the cycle with no further
     * fallback.
     */
    final private BannerAdView.BannerAdViewListener bannerListener = new BannerAdView.BannerAdViewListener() {
        @Override
        public void onLoadingStarted(BannerAdView bannerAdView) {
            // This is the same suppression as the video listener: the host gets no second
            // onLoadingStarted while the request is LOADING.
            if (state != State.LOADING && listener != null) {
                listener.onLoadingStarted(AdView.this);
            }
        }

        @Override
        public void onLoadingFailed(BannerAdView bannerAdView, String errorDescription) {
            state = State.FAILED;
            refreshInterface();
            if (listener != null) {
                listener.onLoadingFailed(AdView.this, errorDescription);
            }
        }

        @Override
        public void onBannerDisplayed(BannerAdView bannerAdView) {
            state = State.DISPLAYING_BANNER_AD;
            refreshInterface();
            if (listener != null) {
                listener.onBannerDisplayed(AdView.this);
            }
        }

        @Override
        public void onBannerClicked(BannerAdView bannerAdView, String redirectUrl) {
            // A click ends the display, so refreshInterface hides the banner once the state is
            // FINISHED.
            state = State.FINISHED;
            refreshInterface();
            if (listener != null) {
                listener.onBannerClicked(AdView.this, redirectUrl);
            }
        }
    };

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("ResourceType")
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor only a labelled black placeholder is built. loadingIndicator stays
        // null there, so refreshInterface, which dereferences it, must never run in edit mode.
        if (isInEditMode()) {
            View fakeBackground = new View(context);
            fakeBackground.setBackgroundColor(Color.BLACK);
            addView(fakeBackground, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            TextView fakeText = new TextView(context);
            fakeText.setText("AdView");
            fakeText.setGravity(Gravity.CENTER);
            fakeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            fakeText.setTextColor(Color.WHITE);
            addView(fakeText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            // The spinner is created once and centred, and refreshInterface alone controls whether
            // it is visible.
            this.loadingIndicator = new ProgressBar(context, null, android.R.attr.progressBarStyle);
            RelativeLayout.LayoutParams loadingIndicatorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            loadingIndicatorParams.addRule(CENTER_IN_PARENT);
            addView(loadingIndicator, loadingIndicatorParams);

            // This sets IDLE, so the spinner starts hidden.
            resetState();
            refreshInterface();
        }
    }

    /**
     * The host must call these lifecycle methods itself. Each forwards only to the child views
     * that have been created so far.
     */
    public void onResume() {
        if (videoAdView != null) {
            videoAdView.onResume();
        }
        if (bannerAdView != null) {
            bannerAdView.onResume();
        }
    }

    public void onPause() {
        if (videoAdView != null) {
            videoAdView.onPause();
        }
        if (bannerAdView != null) {
            bannerAdView.onPause();
        }
    }

    /**
     * Cancels the request and any ad caching, and resets both child views. Only the banner view
     * gets onDestroy.
     */
    public void onDestroy() {
        resetState();
        if (bannerAdView != null) {
            bannerAdView.onDestroy();
        }
    }

    /**
     * The banner view is created up front so that the extra network can be set on it.
     * refreshInterface then hides it unless the current state is showing a banner.
     */
    public void setAdditionalAdNetwork(Class<? extends AdNetwork> adNetwork, Bundle networkParams) {
        ensureBannerViewExists();
        bannerAdView.setAdditionalAdNetwork(adNetwork, networkParams);
        refreshInterface();
    }

    /**
     * Looks in this order: the field, then a child with the fixed id, then a new child that fills
     * the parent. The listener is set again in every case so that a view found by id also reports
     * back to this AdView.
     */
    private void ensureVideoViewExists() {
        if (videoAdView != null) {
            videoAdView.setVideoAdViewListener(videoListener);
        } else {
            videoAdView = (VideoAdView) findViewById(VIDEO_AD_VIEW_ID);
            if (videoAdView != null) {
                videoAdView.setVideoAdViewListener(videoListener);
            } else {
                videoAdView = new VideoAdView(getContext());
                videoAdView.setId(VIDEO_AD_VIEW_ID);
                videoAdView.setVideoAdViewListener(videoListener);
                addView(videoAdView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        }
    }

    private void ensureBannerViewExists() {
        if (bannerAdView != null) {
            bannerAdView.setBannerAdViewListener(bannerListener);
        } else {
            bannerAdView = (BannerAdView) findViewById(BANNER_AD_VIEW_ID);
            if (bannerAdView != null) {
                bannerAdView.setBannerAdViewListener(bannerListener);
            } else {
                bannerAdView = new BannerAdView(getContext());
                bannerAdView.setId(BANNER_AD_VIEW_ID);
                bannerAdView.setBannerAdViewListener(bannerListener);
                addView(bannerAdView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Listeners are not saved; SavedState.writeToParcel stores the request, the ads and the state
     * with Parcel.writeValue.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        AdsLog.v("Saving VideoAdView state");
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.request = request;
        savedState.videoAd = videoAd;
        savedState.bannerAd = bannerAd;
        savedState.state = state;
        return savedState;
    }

    /**
     * Restored fields replace the current ones without a resetState.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable in) {
        AdsLog.v("Restoring VideoAdView state");
        if (!(in instanceof SavedState)) {
            super.onRestoreInstanceState(in);
            return;
        }
        SavedState ss = (SavedState) in;
        super.onRestoreInstanceState(ss.getSuperState());

        this.request = ss.request;
        this.videoAd = ss.videoAd;
        this.bannerAd = ss.bannerAd;
        this.state = ss.state;

        // Listeners are not part of the saved state, so the request listener has to be registered
        // again to receive the outcome.
        if (this.request != null) {
            this.request.addAdRequestListener(requestListener);
        }
        switch (state) {
            // Only showAd(AdRequest) sets LOADING, and it assigns the request at the same time, so
            // the request is non-null here.
            case LOADING: {
                this.request.start();
                break;
            }
            // The displaying states only find or create the child view again and do not pass it
            // the ad. WAITING and the idle states do nothing, and a WAITING view resumes through
            // onSizeChanged.
            case DISPLAYING_BANNER_AD: {
                ensureBannerViewExists();
                break;
            }
            case DISPLAYING_VIDEO_AD: {
                ensureVideoViewExists();
                break;
            }
        }
        refreshInterface();
    }

    /**
     * Sets IDLE without updating the views, so callers follow it with refreshInterface or with a
     * further state change. The host listener and placementId are kept.
     */
    private void resetState() {
        AdsLog.v("Reseting videoAdView state");
        this.state = State.IDLE;
        if (this.request != null) {
            this.request.cancel();
            this.request = null;
        }
        if (this.videoAd != null) {
            this.videoAd.cancelCaching();
            this.videoAd = null;
        }
        if (this.bannerAd != null) {
            this.bannerAd.cancelCaching();
            this.bannerAd = null;
        }
        if (this.videoAdView != null) {
            this.videoAdView.resetState();
        }
        if (this.bannerAdView != null) {
            this.bannerAdView.resetState();
        }
    }

    /**
     * DISPLAYING_VIDEO_AD and DISPLAYING_BANNER_AD dereference their views without a null check.
     * Those states are entered only from that view's own callbacks or after an ensure method has
     * run on restore, so the view exists.
     */
    private void refreshInterface() {
        AdsLog.v("refreshing interface in state " + state);
        switch (state) {
            case IDLE:
            case FINISHED:
            case FAILED: {
                // INVISIBLE rather than GONE keeps each child's layout space, so the view keeps
                // its size while nothing is shown.
                loadingIndicator.setVisibility(View.INVISIBLE);
                if (videoAdView != null) {
                    videoAdView.setVisibility(View.INVISIBLE);
                }
                if (bannerAdView != null) {
                    bannerAdView.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case WAITING:
            case LOADING: {
                loadingIndicator.setVisibility(View.VISIBLE);
                if (videoAdView != null) {
                    videoAdView.setVisibility(View.INVISIBLE);
                }
                if (bannerAdView != null) {
                    bannerAdView.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case DISPLAYING_VIDEO_AD: {
                loadingIndicator.setVisibility(View.INVISIBLE);
                videoAdView.setVisibility(View.VISIBLE);
                if (bannerAdView != null) {
                    bannerAdView.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case DISPLAYING_BANNER_AD: {
                loadingIndicator.setVisibility(View.INVISIBLE);
                if (videoAdView != null) {
                    videoAdView.setVisibility(View.INVISIBLE);
                }
                bannerAdView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Requests ads at the view's current size, or defers the request until onSizeChanged reports a
     * real size.
     */
    public void showAd() {
        resetState();
        if (getWidth() == 0 || getHeight() == 0) {
            // Wait for onSizeChanged to provide the real size
            state = State.WAITING;
            refreshInterface();
        } else {
            showAd(getWidth(), getHeight());
        }
    }

    /**
     * Builds a request with a banner slot followed by a video slot, both at the given size and
     * with this view's placementId. A null placementId makes the validation in showAd(AdRequest)
     * throw.
     */
    public void showAd(int width, int height) {
        AdRequest request = new AdRequest();
        request.addSlot(AdRequest.AdType.BANNER, width, height, placementId);
        request.addSlot(AdRequest.AdType.VIDEO, width, height, placementId);
        showAd(request);
    }

    /**
     * All checks run before resetState, so a rejected request leaves the current ad as it was.
     * Only banner slots need a placement id; video slots are not checked.
     */
    public void showAd(AdRequest request) {
        if (request.getSlots().size() == 0) {
            throw new IllegalArgumentException("Request must contain at least 1 slot.");
        }

        for (Slot slot : request.getSlots()) {
            if (slot instanceof BannerSlot) {
                if (TextUtils.isEmpty(slot.getPlacementId())) {
                    if (TextUtils.isEmpty(placementId)) {
                        throw new RuntimeException("You must specify placementId for this AdView using " +
                                "AdView.setPlacementId(String placementId) or Slot.setPlacementId(String placementId) before starting the ad request");
                    } else {
                        slot.setPlacementId(placementId);
                    }
                }
            }
        }

        // The old request is cancelled before the new one gets the listener. This stops a late
        // callback from the old request from changing the fields of the new one.
        resetState();
        this.request = request;
        this.request.addAdRequestListener(requestListener);
        this.request.start();
        state = State.LOADING;
        refreshInterface();
    }

    /**
     * Shows an ad that is already loaded, with no request. The state leaves IDLE only when the
     * child view reports that it is displaying.
     */
    public void showAd(Ad ad) {
        resetState();
        // The view is hidden until the child view reports progress.
        refreshInterface();

        if (ad instanceof VideoAd) {
            this.videoAd = (VideoAd)ad;
            ensureVideoViewExists();
            videoAdView.showAd(videoAd);
        } else if (ad instanceof BannerAd) {
            this.bannerAd = (BannerAd)ad;
            ensureBannerViewExists();
            bannerAdView.showAd(bannerAd);
        } else {
            throw new IllegalArgumentException("Unexpected ad type: " + ad.getClass().getSimpleName());
        }
    }

    /**
     * Finishes a deferred showAd(). For example, showAd() at 0x0 sets WAITING, and a later layout
     * to 320x250 calls showAd(320, 250).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size check skips a layout pass that still reports zero, so the view keeps waiting.
        if (state == State.WAITING && w > 0 && h > 0) {
            showAd(w, h);
        }
    }

    /**
     * FINISHED and FAILED also count as idle, so a new showAd can start from any of them.
     */
    public boolean isIdle() {
        return state == State.IDLE || state == State.FINISHED || state == State.FAILED;
    }

    /**
     * WAITING counts as loading because the spinner is already visible while the view waits for
     * its size.
     */
    public boolean isLoading() {
        return state == State.LOADING || state == State.WAITING;
    }

    public boolean isShowingVideoAd() {
        return state == State.DISPLAYING_VIDEO_AD;
    }

    public boolean isShowingBannerAd() {
        return state == State.DISPLAYING_BANNER_AD;
    }

    public AdViewListener getAdViewListener() {
        return listener;
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Sets the placement id used for the slots of ad requests that don't specify their own.
     * @param placementId Your placement id
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The Parcel constructor must read the fields in the same order that writeToParcel writes
     * them: request, videoAd, bannerAd, state. The enum goes through writeValue as a Serializable.
     */
    private static class SavedState extends BaseSavedState {
        AdRequest request;
        VideoAd videoAd;
        BannerAd bannerAd;
        State state;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            request = (AdRequest)in.readValue(AdRequest.class.getClassLoader());
            videoAd = (VideoAd)in.readValue(VideoAd.class.getClassLoader());
            bannerAd = (BannerAd)in.readValue(BannerAd.class.getClassLoader());
            state = (State)in.readValue(State.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(request);
            out.writeValue(videoAd);
            out.writeValue(bannerAd);
            out.writeValue(state);
        }

        /**
         * Parcelable requires this creator so that the framework can rebuild a SavedState from a
         * Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

}
