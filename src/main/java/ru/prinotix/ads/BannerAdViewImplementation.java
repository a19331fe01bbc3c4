/*
 * Base view for showing a banner, plus factories that build its concrete views. One factory picks
 * an HTML or MRAID view from a BannerAd's content type, another builds a view for an external ad
 * network from a Bundle of parameters, and a third recreates an empty view from a bundle written
 * by saveToBundle. The base keeps the target size, a fullscreen flag and a State that subclasses
 * change through setState, which notifies one state listener. The restoring factory only picks the
 * class; size and state come back through restoreFromBundle.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ru.prinotix.ads.openrtb.BidRequest;

abstract class BannerAdViewImplementation extends RelativeLayout {

    /**
     * Throws on a null banner. HTML and MRAID content each get their own view, given the placement
     * and ad before it is returned; any other type throws UnsupportedOperationException.
     */
    public static BannerAdViewImplementation createBanner(Context context, String placementId, BannerAd banner) {
        if (banner == null) {
            throw new NullPointerException("Ad cannot be null");
        }
        BannerAdViewImplementation view;
        switch (banner.getContentType()) {
            case HTML:
                view = new HtmlBannerAdView(context);
                ((HtmlBannerAdView) view).setData(placementId, banner);
                break;
            case MRAID:
                view = new MraidBannerAdView(context);
                ((MraidBannerAdView) view).setData(placementId, banner);
                break;
            default:
                throw new UnsupportedOperationException("No implementation for banner type: " + banner.getContentType());
        }
        return view;
    }

    /**
     * Only one network type has a view. Its params must hold AD_UNIT_ID, or IllegalStateException
     * is thrown. TEST_DEVICES is optional: a single String becomes a one-item list, an ArrayList
     * is used as is, and anything else throws IllegalArgumentException.
     */
    public static BannerAdViewImplementation createBanner(Context context, BidRequest bidRequest, AdNetwork adNetwork, Bundle adNetworkParams) {
        if (adNetwork == null) {
            throw new NullPointerException("Ad network cannot be null");
        }
        BannerAdViewImplementation view;
        if (adNetwork instanceof AdMob) {
            view = new AdMobBannerAdView(context);
            if (adNetworkParams.containsKey("AD_UNIT_ID")) {
                ArrayList<String> testDevices = new ArrayList<String>();
                if (adNetworkParams.containsKey("TEST_DEVICES")) {
                    Object testDevicesObject = adNetworkParams.get("TEST_DEVICES");
                    if (testDevicesObject instanceof String) {
                        testDevices.add((String) testDevicesObject);
                    } else if (testDevicesObject instanceof ArrayList) {
                        testDevices = (ArrayList<String>) testDevicesObject;
                    } else {
                        throw new IllegalArgumentException("TEST_DEVICES must be an instance of ArrayList<String> or String.");
                    }
                }
                ((AdMobBannerAdView) view).setData(bidRequest, adNetworkParams.getString("AD_UNIT_ID"), testDevices);
            } else {
                throw new IllegalStateException("AD_UNIT_ID must be set in order to use admob ads.");
            }
        } else {
            throw new UnsupportedOperationException("No implementation for AdNetwork: " + adNetwork);
        }
        return view;
    }

    public static BannerAdViewImplementation createBanner(Context context, Bundle bundle) {
        // Setting the class loader lets Parcelable values stored in the bundle, such as a
        // BannerAd, be unparcelled.
        bundle.setClassLoader(BannerAd.class.getClassLoader());
        BannerAdViewImplementation view;
        String implementation = bundle.getString(STATE_KEY_IMPLEMENTATION);
        // Matches the end of the canonical class name stored by saveToBundle; e.g. a name ending
        // in MraidBannerAdView restores an MRAID view. Nothing from the bundle is applied to the
        // view here.
        if (implementation.endsWith("HtmlBannerAdView")) {
            view = new HtmlBannerAdView(context);
        } else if (implementation.endsWith("MraidBannerAdView")) {
            view = new MraidBannerAdView(context);
        } else {
            throw new RuntimeException("Cannot restore banner of type " + implementation);
        }
        return view;
    }

    /**
     * Called after the state field already holds the new value, with the previous and new states.
     */
    public interface OnStateChangedListener {
        public void onStateChanged(BannerAdViewImplementation banner, State oldState, State newState);
    }

    public interface OnActionPerformedListener {
        public void onBannerClicked(BannerAdViewImplementation banner);
    }

    /**
     * Bundle keys shared by saveToBundle and restoreFromBundle; the implementation key holds the
     * concrete class's canonical name.
     */
    private static final String STATE_KEY_IMPLEMENTATION = "STATE_KEY_IMPLEMENTATION";
    private static final String STATE_KEY_TARGET_WIDTH = "STATE_KEY_TARGET_WIDTH";
    private static final String STATE_KEY_TARGET_HEIGHT = "STATE_KEY_TARGET_HEIGHT";
    private static final String STATE_KEY_STATE = "STATE_KEY_STATE";

    public BannerAdViewImplementation(Context context) {
        this(context, null, 0);
    }

    public BannerAdViewImplementation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdViewImplementation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the concrete class name, target size and state; State is an enum, so it is stored as
     * a Serializable.
     */
    public Bundle saveToBundle() {
        Bundle result = new Bundle();
        result.putString(STATE_KEY_IMPLEMENTATION, this.getClass().getCanonicalName());
        result.putInt(STATE_KEY_TARGET_WIDTH, targetViewWidth);
        result.putInt(STATE_KEY_TARGET_HEIGHT, targetViewHeight);
        result.putSerializable(STATE_KEY_STATE, state);
        return result;
    }

    /**
     * If the size keys are missing, width and height become 0; if the state key is missing, state
     * becomes null.
     */
    public void restoreFromBundle(Bundle savedInstanceState) {
        targetViewWidth = savedInstanceState.getInt(STATE_KEY_TARGET_WIDTH);
        targetViewHeight = savedInstanceState.getInt(STATE_KEY_TARGET_HEIGHT);
        state = (State) savedInstanceState.getSerializable(STATE_KEY_STATE);
    }

    public abstract BannerAd getAd();

    public abstract void loadAd();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void resetState();

    /**
     * Only one listener of each kind is held; each setter replaces the previous one.
     */
    private OnStateChangedListener stateChangedListener;
    private OnActionPerformedListener actionPerformedListener;
    private int targetViewWidth;
    private int targetViewHeight;
    private boolean fullscreen;
    /**
     * Every view starts IDLE until a subclass calls setState or a bundle is restored.
     */
    private State state = State.IDLE;

    /**
     * Only stores the size for getTargetWidth and getTargetHeight; nothing is laid out or reloaded
     * here.
     */
    public void onTargetSizeChanged(int width, int height) {
        this.targetViewWidth = width;
        this.targetViewHeight = height;
    }

    public int getTargetWidth() {
        return targetViewWidth;
    }

    public int getTargetHeight() {
        return targetViewHeight;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public State getState() {
        return state;
    }

    /**
     * Notifies even when newState equals the old state, so a listener can receive IDLE to IDLE.
     */
    protected void setState(State newState) {
        State oldState = state;
        state = newState;
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(BannerAdViewImplementation.this, oldState, newState);
        }
    }

    public OnStateChangedListener getOnStateChangedListener() {
        return stateChangedListener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    public OnActionPerformedListener getOnActionPerformedListener() {
        return actionPerformedListener;
    }

    public void setOnActionPerformedListener(OnActionPerformedListener listener) {
        actionPerformedListener = listener;
    }

    public static enum State {
        IDLE,
        LOADING,
        SHOWING,
        FAILED
    }

}
