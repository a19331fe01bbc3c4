/*
 * Full-screen activity that hosts an MRAID banner view, rebuilds it from intent extras and locks
 * or frees the screen orientation from serialized orientation properties. onCreate sets up a
 * title-less window, applies the orientation extra before the banner exists, then gives the banner
 * its saved state bundle. A switch of the banner to FAILED closes the activity. Lifecycle
 * callbacks are forwarded to the banner. Back presses are ignored only while the banner is still
 * LOADING and less than three seconds have passed since the last resume.
 */
package ru.prinotix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ru.prinotix.ads.mraid.OrientationProperties;

public class ExpandedBannerActivity extends Activity {
    /**
     * Extra keys: callers put a Serializable OrientationProperties under the first and the
     * banner's state Bundle under the second.
     */
    public static final String INTENT_PARAM_ORIENTATION_PROPERTIES = "INTENT_PARAM_ORIENTATION_PROPERTIES";
    public static final String INTENT_PARAM_STATE                  = "INTENT_PARAM_STATE";
    /**
     * Milliseconds counted from the last onResume.
     */
    private static final long   MIN_DELAY_BEFORE_CLOSE             = 3000;
    private MraidBannerAdView   bannerView;
    /**
     * Set on every onResume, so the back-press grace window restarts after each pause and resume.
     */
    private long                resumedAt;
    /**
     * Last properties passed to applyOrientationProperties; may be null, and
     * onConfigurationChanged then leaves orientation alone.
     */
    private OrientationProperties orientationProperties;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_HARDWARE_ACCELERATED exists only from API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        final RelativeLayout root = new RelativeLayout(ExpandedBannerActivity.this);
        setContentView(root);

        // Null when the extra is absent; applyOrientationProperties then just stores null.
        final OrientationProperties orientation = (OrientationProperties) getIntent().getSerializableExtra(INTENT_PARAM_ORIENTATION_PROPERTIES);
        applyOrientationProperties(orientation);

        bannerView = new MraidBannerAdView(this);
        root.addView(bannerView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Registered before setData, so any state change raised from inside setData already
        // reaches this listener.
        bannerView.setOnStateChangedListener(new BannerAdViewImplementation.OnStateChangedListener() {
            @Override
            public void onStateChanged(BannerAdViewImplementation banner,
                    BannerAdViewImplementation.State oldState, BannerAdViewImplementation.State newState) {
                if (newState == BannerAdViewImplementation.State.FAILED) {
                    finish();
                }
            }
        });

        bannerView.setData(getIntent().getBundleExtra(INTENT_PARAM_STATE));
    }

    /**
     * Maps the current rotation to portrait or landscape, using the screen's aspect to tell a
     * naturally tall device from a naturally wide one. For example, a phone at ROTATION_0 with
     * 1080x1920 pixels takes the first branch and gives PORTRAIT, while a wide tablet at
     * ROTATION_0 with 1920x1080 takes the else branch and gives LANDSCAPE.
     */
    private int getScreenOrientation() {
        final int orientation;
        final int rotation = getWindowManager().getDefaultDisplay().getRotation();
        final DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        final int widthPixels = dm.widthPixels;
        final int heightPixels = dm.heightPixels;

        // True when the device's natural orientation is portrait: an upright rotation with a tall
        // screen, or a quarter-turned rotation with a wide screen.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && heightPixels > widthPixels) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && widthPixels > heightPixels)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                default:
                    AdsLog.w("Unknown screen orientation. Defaulting to portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // Naturally landscape device, so each rotation maps to the opposite orientation.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default:
                    AdsLog.w("Unknown screen orientation. Defaulting to landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * If the screen already shows the forced orientation and changes are allowed, the sensor is
     * freed. Otherwise the activity is locked to the forced orientation. Any other force value
     * leaves the requested orientation unchanged.
     */
    public void applyOrientationProperties(final OrientationProperties orientation) {
        orientationProperties = orientation;
        if (orientationProperties != null) {
            AdsLog.v("Changing orientation properties: " + orientationProperties);
            if ((((getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) && (orientationProperties.getForceOrientation() == OrientationProperties.Orientation.PORTRAIT)) ||
                    ((getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) && (orientationProperties.getForceOrientation() == OrientationProperties.Orientation.LANDSCAPE)))
                    && orientationProperties.isAllowOrientationChange()) {
                // Older platforms fall back to plain SENSOR.
                if (Build.VERSION.SDK_INT >= 10) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            } else {
                if (orientationProperties.getForceOrientation() == OrientationProperties.Orientation.PORTRAIT) {
                    // The sensor variants let the device flip within portrait or landscape; older
                    // platforms get the fixed constant.
                    if (Build.VERSION.SDK_INT >= 9) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (orientationProperties.getForceOrientation() == OrientationProperties.Orientation.LANDSCAPE) {
                    if (Build.VERSION.SDK_INT >= 9) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerView.onResume();
        resumedAt = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        final long now = System.currentTimeMillis();
        // Example: a back press 1200 ms after resume while LOADING is swallowed. After 3000 ms, or
        // once the state has left LOADING, it closes the activity.
        if (now - resumedAt >= MIN_DELAY_BEFORE_CLOSE || bannerView.getState() != BannerAdViewImplementation.State.LOADING) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only frees the sensor when changes are allowed; the forced orientation is not applied
        // again here.
        if (orientationProperties != null && orientationProperties.isAllowOrientationChange()) {
            if (Build.VERSION.SDK_INT >= 10) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }
}
