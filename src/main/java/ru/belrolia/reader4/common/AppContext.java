package ru.belrolia.reader4.common;

import com.ApiConfig;

import de.greenrobot.event.EventBus;

import ru.belrolia.reader4.data.handshake.Hs;
import ru.belrolia.reader4.event.activitymain.DoRefreshContentMenu;
import ru.belrolia.reader4.event.activitymain.DoResetStyle;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.util.ActivityCloser;
import ru.belrolia.reader4.util.AppInitializer;

/**
 * The older screens' app state: the loaded handshake, which the screens read as handshake, feed
 * store and data source. start() loads it from the news API, or from the stored copy when the
 * API can't be reached.
 */
public class AppContext implements ActivityCloser.AdapterListener {
    private static AppContext instance;
    /** Search is always offered. */
    public static boolean searchDisabled = false;

    public Hs handshake;
    public Hs feedStore;
    public Hs dataSource;
    public Hs feedSource;
    /** The API configuration the video screens need: the loaded handshake. */
    public Hs config;

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new AppContext();
        }
    }

    /**
     * The key under which the ad cache keeps the ads of this place: ads are kept by place name.
     */
    public static String getAdPlacement(String place) {
        return place;
    }

    /**
     * The instance whose feed source the gallery screens read.
     */
    public static AppContext getLoader() {
        return getInstance();
    }

    /**
     * Loads the handshake (runs on a background thread). On failure the stored one is used; with
     * none, handshake stays null.
     */
    public static void start() {
        if (!AppInitializer.isInitialized()) {
            AppInitializer.initialize();
        }
        Hs hs = null;
        if (ApiConfig.fetchHandshake() == null && ApiConfig.handshake != null) {
            hs = new Hs(ApiConfig.handshake);
            TinyDbWrap.getInstance().saveHandshake(hs);
        } else {
            hs = TinyDbWrap.getInstance().getHandshake();
        }
        getInstance().setHandshake(hs);
    }

    public void setHandshake(Hs hs) {
        handshake = hs;
        feedStore = hs;
        dataSource = hs;
        feedSource = hs;
        config = hs;
    }

    /**
     * Every setting goes back to its default, the screens restyle and the drawer shows every feed
     * again.
     */
    public void resetSettings() {
        TinyDbWrap.getInstance().clear();
        if (handshake != null) {
            TinyDbWrap.getInstance().saveHandshake(handshake);
        }
        EventBus.getDefault().post(new DoResetStyle());
        EventBus.getDefault().post(new DoRefreshContentMenu());
    }

    @Override
    public void onRefreshDone() {
    }
}
