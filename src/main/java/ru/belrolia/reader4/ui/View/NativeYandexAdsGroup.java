/*
 * Hosts one Yandex native ad. It inflates one of three layouts and registers its child views with
 * both the app-install and the content ad view, so setAdWrapper can bind whichever ad type the
 * wrapper holds. Two checker views report visibility. When both report visible and the group is
 * not in a pager, a 2000 ms one-shot timer starts; when it fires, the wrapper is marked impressed
 * and a "Show" event is sent, and further sends are blocked until clearEventAlreadySending.
 * ImpressedStateChanged events from EventBus also start or stop the timer once registeringEventBus
 * has been called.
 */
package ru.belrolia.reader4.ui.View;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAdView;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeContentAdView;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import ru.belrolia.reader4.R;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.common.AppStarter;
import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.event.activitycontent.ImpressedStateChanged;
import ru.belrolia.reader4.listener.AttachedListener;
import com.VisibilityListener;
import ru.belrolia.reader4.ui.view.AdCheckerView;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.ErrorLogger;
import ru.belrolia.reader4.util.LogUtils;
import ru.belrolia.reader4.util.ResourceText;
import com.TypefaceProvider;


/**
 * Container that displays Yandex native ads of both app install and content types
 */
public class NativeYandexAdsGroup extends RelativeLayout {
    /**
     * Milliseconds that both checkers must stay visible, or an impressing event must hold, before
     * the show event fires.
     */
    private static final int DELAY_BEFORE_EVENT = 2000;//Ms
    /**
     * Chooses the article layout, and takes precedence over isLatest in the constructor.
     */
    private boolean mIsArticle;


    private RelativeLayout mNativeAdsGroupRelativeLayout;
    private NativeAppInstallAdView mAppInstallAdView;
    private FrameLayout mAppInstallAdViewAgeViewContainer;
    private TextView mAppInstallAdViewAgeView;
    private TextView mAppInstallAdViewBodyView;
    private Button mAppInstallAdViewCallToActionView;
    private TextView mAppInstallAdViewPriceView;
    private ViewGroup mAppInstallAdViewSponsoredViewGroup;
    private TextView mAppInstallAdViewSponsoredView;
    private TextView mAppInstallAdViewTitleView;
    /**
     * Final because it is fixed in the constructor: it holds a view only for the latest,
     * non-article layout and is null otherwise.
     */
    private final ImageView mAppInstallAdViewImageView;


    private NativeContentAdView mContentAdView;
    private FrameLayout mContentAdViewAgeViewContainer;
    private TextView mContentAdViewAgeView;
    private TextView mContentAdViewContentBodyView;
    private TextView mContentAdViewDomainView;
    private ViewGroup mContentAdViewSponsoredViewGroup;
    private TextView mContentAdViewSponsoredView;
    private TextView mContentAdViewTitleView;


    private View mLine1;
    private View mLine2;

    /**
     * Written by the two checker listeners; the timer is started only when both flags are true.
     */
    private boolean mIsTopVisible = false;
    private boolean mIsBottomVisible = false;
    /**
     * Set on the main thread once the timer fires with a wrapper bound; while true, startTimer
     * does nothing.
     */
    private boolean mIsEventAlreadySending = false;
    private boolean mIsAlwaysBlackTheme;
    /**
     * When true, checker visibility changes neither start nor stop the timer, so only
     * ImpressedStateChanged events drive it.
     */
    private boolean isInPager;

    private final AdCheckerView mAdCheckerTop;
    private final AdCheckerView mAdCheckerBottom;


    private AttachedListener mAttachedListener;
    /**
     * Null means no countdown is pending; startTimer relies on this to avoid scheduling twice.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * The bound ad; onEventMainThread compares incoming events against it, and the timer marks it
     * impressed.
     */
    private NativeAdsWrapper mAdWrapper;

    public NativeYandexAdsGroup(Context context) {
        this(context, false);
    }

    public NativeYandexAdsGroup(Context context, boolean isArticle) {
        this(context, isArticle, false);
    }

    /**
     * Picks the layout in order: isArticle gives the article layout, otherwise isLatest gives the
     * latest layout, otherwise the default. For example, (context, true, true) yields the article
     * layout and no app-install image view.
     */
    public NativeYandexAdsGroup(Context context, boolean isArticle, boolean isLatest) {
        super(context);
        mIsArticle = isArticle;
        if (mIsArticle) {
            inflate(context, R.layout.yandex_ads_view_article, this);
        } else if (isLatest) {
            inflate(context, R.layout.yandex_ads_view_latest, this);
        } else {
            inflate(context, R.layout.yandex_ads_view, this);
        }

        // Each of the three layouts must provide these ids: a missing ad root or checker leaves a
        // null that the setter calls below dereference.
        mNativeAdsGroupRelativeLayout = (RelativeLayout) findViewById(R.id.nativeAdsGroupRelativeLayout);


        mAppInstallAdView = (NativeAppInstallAdView) findViewById(R.id.appinstallad_root);
        mAppInstallAdViewAgeViewContainer = (FrameLayout) findViewById(R.id.ads_age_warning_container);
        mAppInstallAdViewAgeView = (TextView) findViewById(R.id.agewarning);
        // Registering each child with the SDK view lets bindAppInstallAd fill it; the fields are
        // kept so setup can restyle the same views.
        mAppInstallAdView.setAgeView(mAppInstallAdViewAgeView);
        mAppInstallAdViewBodyView = (TextView) findViewById(R.id.secondary);
        mAppInstallAdView.setBodyView(mAppInstallAdViewBodyView);
        mAppInstallAdViewCallToActionView = (Button) findViewById(R.id.accept);
        mAppInstallAdView.setCallToActionView(mAppInstallAdViewCallToActionView);
        mAppInstallAdView.setIconView((ImageView) findViewById(R.id.pp_logo));
        mAppInstallAdViewPriceView = (TextView) findViewById(R.id.body);
        mAppInstallAdView.setPriceView(mAppInstallAdViewPriceView);
        // The rating view must be a NativeYandexRatingView so the SDK receives a Rating
        // implementation.
        mAppInstallAdView.setRatingView((NativeYandexRatingView) findViewById(R.id.rating_bar));
        mAppInstallAdViewSponsoredViewGroup = (ViewGroup) findViewById(R.id.ad_label_view);
        mAppInstallAdViewSponsoredView = (TextView) findViewById(R.id.sponsored);
        mAppInstallAdView.setSponsoredView(mAppInstallAdViewSponsoredView);
        mAppInstallAdViewTitleView = (TextView) findViewById(R.id.sft);
        mAppInstallAdView.setTitleView(mAppInstallAdViewTitleView);
        mAppInstallAdView.setWarningView((TextView) findViewById(R.id.warning));
        // Only this layout combination is expected to contain pp_img, so the image view is
        // registered only here.
        if (isLatest && !mIsArticle) {
            mAppInstallAdViewImageView = (ImageView) findViewById(R.id.pp_img);
            mAppInstallAdView.setImageView(mAppInstallAdViewImageView);
        } else {
            mAppInstallAdViewImageView = null;
        }

        mContentAdView = (NativeContentAdView) findViewById(R.id.contentad_root);
        mContentAdViewAgeViewContainer = (FrameLayout) findViewById(R.id.cs_ads_age_warning);
        mContentAdViewAgeView = (TextView) findViewById(R.id.cs_agewarning);
        mContentAdView.setAgeView(mContentAdViewAgeView);
        mContentAdViewContentBodyView = (TextView) findViewById(R.id.cs_secondary);
        mContentAdView.setBodyView(mContentAdViewContentBodyView);
        mContentAdViewDomainView = (TextView) findViewById(R.id.cs_third);
        mContentAdView.setDomainView(mContentAdViewDomainView);
        // Content ads always get an image view, unlike app-install ads.
        mContentAdView.setImageView((ImageView) findViewById(R.id.cs_ppLogo));
        mContentAdViewSponsoredViewGroup = (ViewGroup) findViewById(R.id.cs_ad_label_view);
        mContentAdViewSponsoredView = (TextView) findViewById(R.id.cs_sponsored);
        mContentAdView.setSponsoredView(mContentAdViewSponsoredView);
        mContentAdViewTitleView = (TextView) findViewById(R.id.cs_sft);
        mContentAdView.setTitleView(mContentAdViewTitleView);
        mContentAdView.setWarningView((TextView) findViewById(R.id.cs_warning));

        mLine1 = findViewById(R.id.separator1);
        mLine2 = findViewById(R.id.separator2);


        // The timer runs only while both checkers report visible; either one disappearing cancels
        // it.
        mAdCheckerTop = (AdCheckerView) findViewById(R.id.ad_checkerTop);
        mAdCheckerTop.setOnViewVisibilityListener(new VisibilityListener() {
            @Override
            public void onVisible() {
                mIsTopVisible = true;
                if (mIsBottomVisible && !isInPager) {
                    startTimer();
                }
            }

            @Override
            public void onInvisible() {
                mIsTopVisible = false;
                if (!isInPager) {
                    // Cancelling discards the countdown, so the next time both checkers are
                    // visible the full 2000 ms starts over.
                    stopTimer();
                }
            }
        });

        mAdCheckerBottom = (AdCheckerView) findViewById(R.id.ad_checkerBottom);
        mAdCheckerBottom.setOnViewVisibilityListener(new VisibilityListener() {
            @Override
            public void onVisible() {
                mIsBottomVisible = true;
                if (mIsTopVisible && !isInPager) {
                    startTimer();
                }
            }

            @Override
            public void onInvisible() {
                mIsBottomVisible = false;
                if (!isInPager) {
                    stopTimer();
                }
            }
        });

    }

    /**
     * Starts timer that marks the ad as impressed and sends the show event when it ends
     */
    private void startTimer() {
        // A running countdown or an already-sent event makes repeated visibility callbacks
        // harmless no-ops.
        if (mTimer != null || mIsEventAlreadySending) {
            return;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                ReaderApp readerApp = (ReaderApp) ReaderApp.getInstance();
                // The timer thread only posts; the flag, the wrapper update and the event happen
                // on the main handler, the same thread that onEventMainThread runs on.
                readerApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logEnter(NativeYandexAdsGroup.class);
                        // The flag is set only when a wrapper is bound, so firing without one
                        // leaves later starts possible.
                        mIsEventAlreadySending = mAdWrapper != null;
                        // Nulls mTimer so that a later startTimer, after clearEventAlreadySending,
                        // can schedule anew.
                        stopTimer();
                        if (mAdWrapper != null) {
                            mAdWrapper.setImpressed(true);
                            AppStarter.sendEvent("Show", mAdWrapper.getId());
                        }
                    }
                });
            }
        };
        // One-shot schedule: the task runs once, and the Runnable it posts then stops the timer.
        mTimer.schedule(mTimerTask, DELAY_BEFORE_EVENT);
    }

    /**
     * Stops timer
     */
    private void stopTimer() {
        // Cancel stops a task that has not run yet; a Runnable already posted to the main handler
        // still executes.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Re-arms sending: after this, the next time both checkers are visible, or an impressing event
     * arrives, a new show event can go out.
     */
    public void clearEventAlreadySending() {
        mIsEventAlreadySending = false;
    }

    /**
     * Unregisters from EventBus first so no event can restart the timer, then empties and drops
     * the child view references. Afterwards the show, hide and setup methods dereference nulled
     * fields, so they must not be called.
     */
    public void close() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (mContentAdView != null) {
            mContentAdView.removeAllViews();
            mContentAdView = null;
        }
        if (mAppInstallAdView != null) {
            mAppInstallAdView.removeAllViews();
            mAppInstallAdView = null;
        }
        if (mNativeAdsGroupRelativeLayout != null) {
            mNativeAdsGroupRelativeLayout.removeAllViews();
            mNativeAdsGroupRelativeLayout = null;
        }
        if (mAppInstallAdViewAgeViewContainer != null) {
            mAppInstallAdViewAgeViewContainer.removeAllViews();
            mAppInstallAdViewAgeViewContainer = null;
        }
        if (mAppInstallAdViewAgeView != null) {
            mAppInstallAdViewAgeView = null;
        }
        if (mAppInstallAdViewBodyView != null) {
            mAppInstallAdViewBodyView = null;
        }
        if (mAppInstallAdViewCallToActionView != null) {
            mAppInstallAdViewCallToActionView = null;
        }
        if (mAppInstallAdViewPriceView != null) {
            mAppInstallAdViewPriceView = null;
        }
        if (mAppInstallAdViewSponsoredViewGroup != null) {
            mAppInstallAdViewSponsoredViewGroup.removeAllViews();
            mAppInstallAdViewSponsoredViewGroup = null;
        }
        if (mAppInstallAdViewSponsoredView != null) {
            mAppInstallAdViewSponsoredView = null;
        }
        if (mAppInstallAdViewTitleView != null) {
            mAppInstallAdViewTitleView = null;
        }
        if (mContentAdViewAgeViewContainer != null) {
            mContentAdViewAgeViewContainer.removeAllViews();
            mContentAdViewAgeViewContainer = null;
        }
        if (mContentAdViewAgeView != null) {
            mContentAdViewAgeView = null;
        }
        if (mContentAdViewContentBodyView != null) {
            mContentAdViewContentBodyView = null;
        }
        if (mContentAdViewDomainView != null) {
            mContentAdViewDomainView = null;
        }
        if (mContentAdViewSponsoredViewGroup != null) {
            mContentAdViewSponsoredViewGroup.removeAllViews();
            mContentAdViewSponsoredViewGroup = null;
        }
        if (mContentAdViewSponsoredView != null) {
            mContentAdViewSponsoredView = null;
        }
        if (mContentAdViewTitleView != null) {
            mContentAdViewTitleView = null;
        }
        mLine1 = null;
        mLine2 = null;

        if (mAttachedListener != null) {
            mAttachedListener = null;
        }

        // Stopping here cancels a pending countdown; one already posted to the main handler can
        // still mark the wrapper impressed.
        stopTimer();
        removeAllViews();
    }

    /**
     * Returns null after close.
     */
    public NativeAppInstallAdView getNativeAppInstallAdView() {
        return mAppInstallAdView;
    }

    public NativeContentAdView getNativeContentAdView() {
        return mContentAdView;
    }

    public void hideNativeAppInstallAdView() {
        mAppInstallAdView.setVisibility(GONE);
    }

    public void hideNativeContentAdView() {
        mContentAdView.setVisibility(GONE);
    }

    /**
     * Hides the top separator line
     */
    public void hideTopLine() {
        mLine1.setVisibility(GONE);
    }

    public boolean isInPager() {
        return isInPager;
    }

    /**
     * The listener is notified after super.onAttachedToWindow, so it sees the view already
     * attached.
     */
    @Override
    protected void onAttachedToWindow() {
        LogUtils.logAttached(this);
        new StringBuilder("onAttachedToWindow:").append(this);
        super.onAttachedToWindow();
        if (mAttachedListener != null) {
            mAttachedListener.onAttached();
        }
    }

    /**
     * Get event from EventBus when ad wrapper should update own impressed state
     * @param event carries the ad wrapper and whether it is being impressed
     */
    public void onEventMainThread(ImpressedStateChanged event) {
        // Events are matched by equals against the bound wrapper; events for other ads are
        // ignored. isInPager is not checked here, but startTimer's guards still apply.
        if (event.getNativeAdsWrapper().equals(mAdWrapper)) {
            if (event.isImpressing()) {
                startTimer();
            } else {
                stopTimer();
            }
        }
    }

    public void registeringEventBus() {
        // Must be called before onEventMainThread receives anything; repeated calls register only
        // once.
        if (!EventBus.getDefault().isRegistered(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Removes minimum height of ad container
     */
    public void removeMinHeight() {
        if (mNativeAdsGroupRelativeLayout != null) {
            // Zero lets the container shrink to its content height.
            mNativeAdsGroupRelativeLayout.setMinimumHeight(0);
        }
    }

    /**
     * Restores minimum height of ad container
     */
    public void restoreMinHeight() {

        if (mNativeAdsGroupRelativeLayout != null) {
            // Restores the article minimum height from resources, converted from a float dimension
            // to whole pixels.
            mNativeAdsGroupRelativeLayout.setMinimumHeight((int) getResources().getDimension(R.dimen.ad_article_min_height));
        }
    }

    /**
     * Dispatches on the runtime ad type. Binding errors are logged, not thrown. An unknown type is
     * logged and nothing is bound, yet mAdWrapper is still set, so the timer can still mark it
     * impressed.
     */
    public void setAdWrapper(@NonNull NativeAdsWrapper adWrapper) {
        mAdWrapper = adWrapper;
        if (mAdWrapper.getNativeGenericAd() instanceof NativeAppInstallAd) {
            try {
                ((NativeAppInstallAd) mAdWrapper.getNativeGenericAd()).bindAppInstallAd(getNativeAppInstallAdView());
            } catch (NativeAdException e) {
                ErrorLogger.logError(e);
            }
        } else if (mAdWrapper.getNativeGenericAd() instanceof NativeContentAd) {
            try {
                ((NativeContentAd) mAdWrapper.getNativeGenericAd()).bindContentAd(getNativeContentAdView());
            } catch (NativeAdException e) {
                ErrorLogger.logError(e);
            }
        } else {
             ErrorLogger.logError(new IllegalArgumentException("Unknown type of ad"));
        }
    }

    /**
     * @param isAlwaysBlackTheme set true to always use the dark colours,
     *                           regardless of the night mode setting
     */
    public void setAlwaysBlackTheme(boolean isAlwaysBlackTheme) {
        // Read only inside setup, so it must be set before setup is called.
        mIsAlwaysBlackTheme = isAlwaysBlackTheme;
    }

    public void setAttachedListener(AttachedListener attachedListener) {
        mAttachedListener = attachedListener;
    }

    public void setIsInPager(boolean isInPager) {
        // The visibility listeners read this flag on every callback, so a change applies to the
        // next visibility change.
        this.isInPager = isInPager;
    }

    public void setup() {
        // Night mode comes from the stored preference, but mIsAlwaysBlackTheme overrides it to
        // true; styles are applied only when setup runs, so call it again after a theme change.
        boolean isNightMode = TinyDbWrap.getInstance().isBlackScreen();
        if (mIsAlwaysBlackTheme) {
            isNightMode = true;
        }

        int lineColor;
        if (isNightMode) {
            lineColor = 0xFFDDDDDD;
        } else {
            lineColor = 0xFFD9DADC;
        }
        mLine1.setBackgroundColor(lineColor);
        mLine2.setBackgroundColor(lineColor);

        // Pressed and default values are equal, so title and body text keep the same colour when
        // pressed.
        int pressedTitleColor = isNightMode ? 0xFFDDDDDD : 0xFF000000;
        int titleColor = isNightMode ? 0xFFDDDDDD : 0xFF000000;
        int pressedBodyColor = isNightMode ? 0xFFAAAAAA : 0xFF666666;
        int bodyColor = isNightMode ? 0xFFAAAAAA : 0xFF666666;
        // The pressed spec comes first because ColorStateList uses the first matching entry; the
        // empty state array matches everything and so acts as the fallback.
        ColorStateList cs = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}}, new int[]{pressedTitleColor, titleColor});
        mContentAdViewTitleView.setTextColor(cs);
        mContentAdViewTitleView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
        mAppInstallAdViewTitleView.setTextColor(cs);
        mAppInstallAdViewTitleView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
        mContentAdViewAgeView.setTextColor(cs);
        mContentAdViewAgeView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
        // Both age-warning containers are forced visible on every setup.
        mContentAdViewAgeViewContainer.setVisibility(VISIBLE);
        mAppInstallAdViewAgeView.setTextColor(cs);
        mAppInstallAdViewAgeView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
        mAppInstallAdViewAgeViewContainer.setVisibility(VISIBLE);
        ColorStateList bodyCs = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}}, new int[]{pressedBodyColor, bodyColor});
        mContentAdViewContentBodyView.setTextColor(bodyCs);
        mContentAdViewContentBodyView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());
        mAppInstallAdViewBodyView.setTextColor(bodyCs);
        mAppInstallAdViewBodyView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());
        mContentAdViewSponsoredView.setTextColor(cs);
        mContentAdViewSponsoredView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());
        mAppInstallAdViewSponsoredView.setTextColor(cs);
        mAppInstallAdViewSponsoredView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());
        if (isNightMode) {
            mContentAdViewSponsoredViewGroup.setBackgroundResource(R.drawable.adlabel_drawable_dark);
            mAppInstallAdViewSponsoredViewGroup.setBackgroundResource(R.drawable.adlabel_drawable_dark);
        } else {
            mContentAdViewSponsoredViewGroup.setBackgroundResource(R.drawable.adlabel_drawable_white);
            mAppInstallAdViewSponsoredViewGroup.setBackgroundResource(R.drawable.adlabel_drawable_white);
        }
        // The day link colour is built first and replaced by the dark variant in night mode; both
        // state entries are equal, so pressing does not change it.
        cs = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}}, new int[]{ResourceText.getColor(R.color.TextColorLink), ResourceText.getColor(R.color.TextColorLink)});
        if (isNightMode) {
            cs = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}}, new int[]{ResourceText.getColor(R.color.TextColorLinkDark), ResourceText.getColor(R.color.TextColorLinkDark)});
        }
        mContentAdViewDomainView.setTextColor(cs);
        // The domain line uses the body typeface in bold.
        mContentAdViewDomainView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface(), Typeface.BOLD);
        mAppInstallAdViewCallToActionView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());

        mAppInstallAdViewPriceView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());
    }

    /**
     * Neither setAdWrapper nor this class toggles visibility on its own; the caller chooses which
     * ad view to show.
     */
    public void showNativeAppInstallAdView() {
        mAppInstallAdView.setVisibility(VISIBLE);
    }

    public void showNativeContentAdView() {
        mContentAdView.setVisibility(VISIBLE);
    }

    /**
     * Shows the top separator line
     */
    public void showTopLine() {
        mLine1.setVisibility(VISIBLE);
    }

}
