/*
 * Application class that prepares shared services when the main process starts and reacts when the
 * app returns to the foreground. onCreate stores the instance first, so the static getters and
 * ApiEngineHelper can reach it, and returns early in any other process. It then installs Conscrypt
 * as the first security provider, starts dependency injection and loads the native engine. Next it
 * runs the version upgrade tasks and a one-time handshake move, then initializes image loading,
 * ads, push notifications, the map tile cache, the locale and two SDKs. It registers itself on the
 * event bus so onEventMainThread hears about foreground changes.
 */
package ru.belrolia.reader4;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.ProcessNameResolver;
import com.DeprecatedAppHelper;
import com.ApiConfig;
import com.onesignal.OneSignal;
import com.EventBusManager;
import com.InstallationDateWriter;
import com.VersionMigrationTask;
import com.AppLifecycleTracker;
import com.AnalyticsEvent;
import com.Analytics;
import com.UpgradeTask;
import com.AnalyticsHub;
import com.JsonHelper;
import com.PushOpenedHandler;
import com.CrashReporter;
import com.LocaleHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.security.Security;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.conscrypt.Conscrypt;
import org.osmdroid.config.IConfigurationProvider;

import ru.belrolia.reader4.data.hs.Handshake;
import ru.belrolia.reader4.event.BackgroundChanged;
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper;
import ru.belrolia.reader5.constant.OneSignalConst;
import ru.belrolia.reader5.util.KoinStarter;
import ru.belrolia.reader5.util.VkSdkWrapper;
import ru.belrolia.reader5.util.mediaScope.MediascopeSdkWrapper;
import ru.belrolia.widget.WidgetApp;
import ru.prinotix.ads.AdsManager;

public class ReaderApp extends WidgetApp {

    /**
     * Pool sizes follow the core count; with 4 cores POOL_SIZE is 5 and MAX_POOL_SIZE is 10.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int POOL_SIZE = CPU_COUNT + 1;
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 2;

    /**
     * Filled in checkVersionUpgrade, and only when the stored version differs from the installed
     * one.
     */
    public final ArrayList<UpgradeTask> upgradeTasks =
            new ArrayList<>();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set at the start of onCreate in every process; null before that.
     */
    public static ReaderApp instance;

    /**
     * While set, the older widget waits five seconds before its first update, then clears it.
     */
    public static boolean justLaunched;

    /**
     * Set when the older list screen must load its stored articles again when it opens.
     */
    public boolean needsSync;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because ApiEngineHelper's constructor and the static getters read this
        // field.
        instance = this;

        final ProcessNameResolver nameResolver = ProcessNameResolver.instance;
        final boolean isMainProcess = nameResolver.isMainProcess(this);
        // Secondary processes get only the instance field and skip all the setup below.
        if (!isMainProcess) {
            return;
        }

        // Position 1 puts Conscrypt ahead of the platform's default security providers.
        Security.insertProviderAt(Conscrypt.newProvider(), 1);

        KoinStarter.Companion.doStartKoin();

        // Turns on redirect following for all HttpURLConnection instances when it was off.
        if (!HttpURLConnection.getFollowRedirects()) {
            HttpURLConnection.setFollowRedirects(true);
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Called for its side effect: creating the singleton loads the native engine, which
        // checkVersionUpgrade and migrateHandshake read from next.
        ApiEngineHelper.getInstance();
        checkVersionUpgrade();
        migrateHandshake();
        ImageLoaderHelper.getInstance().init(this);
        // The ad SDK in the tree (res/xml/prinotix.xml); the older start screen's interstitial
        // needs it.
        AdsManager.getInstance().initialize(this);
        // The session counter grows only on the first registration of this instance.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
            DeprecatedAppHelper.incrementSessionCounter();
        }
        final AppLifecycleTracker lifeCycleHandler =
                new AppLifecycleTracker();
        // One tracker receives both activity lifecycle and component callbacks.
        registerActivityLifecycleCallbacks(lifeCycleHandler);
        registerComponentCallbacks(lifeCycleHandler);

        // Push setup turns logging off, routes opened notifications to PushOpenedHandler, keeps
        // location unshared and unsubscribes when notifications are disabled; the app id is set
        // after initWithContext.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.NONE, OneSignal.LOG_LEVEL.NONE);
        final PushOpenedHandler handler = new PushOpenedHandler();
        OneSignal.setNotificationOpenedHandler(handler);
        OneSignal.setLocationShared(false);
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
        OneSignal.disableGMSMissingPrompt(true);
        OneSignal.initWithContext(ReaderApp.getInstance());
        OneSignal.setAppId(OneSignalConst.INSTANCE.getApiKey());

        // Map tiles are cached in osmdroid/tile under the app's cache directory; any failure is
        // reported and startup goes on.
        try {
            final IConfigurationProvider config = org.osmdroid.config.Configuration.getInstance();
            final File cacheRoot = new File(getCacheDir().getAbsolutePath(), "osmdroid");
            config.setOsmdroidBasePath(cacheRoot);
            final File tileCache = new File(config.getOsmdroidBasePath().getAbsolutePath(), "tile");
            config.setOsmdroidTileCache(tileCache);
        } catch (final Throwable t) {
            CrashReporter.recordException(t);
        }
        LocaleHelper.applySelectedEdition(getBaseContext());

        new VkSdkWrapper().initVkSdk(getApplicationContext());

        MediascopeSdkWrapper.INSTANCE.init(this);
    }

    public void onEventMainThread(final BackgroundChanged event) {
        // Only the move to the foreground is handled: the config refresh check runs and an
        // AppBecomeActive event is tracked.
        if (!event.isInBackground()) {
            ApiConfig.scheduleRefreshIfStale();
            final AnalyticsEvent analyticsEvent = new AnalyticsEvent.ApiRequestBuilder().build();
            Analytics.instance().track(this, "AppBecomeActive", analyticsEvent);
        }
    }

    @SuppressLint("ApplySharedPref")
    public void migrateHandshake() {

        final ApiEngineHelper apiEngineHelper = ApiEngineHelper.getInstance();
        final String savedHS = apiEngineHelper.getStringValue("new_hs", "");

        if (TextUtils.isEmpty(savedHS)) {
            return;
        }

        Handshake savedHSObj = null;
        try {
            savedHSObj = JsonHelper.fromJson(savedHS, Handshake.class);
        } catch (Exception e) {
            apiEngineHelper.removeStringValue("new_hs");
            apiEngineHelper.commitStringDutyValues();

            return;
        }

        if (null == savedHSObj) {
            return;
        }

        if (!TextUtils.isEmpty(savedHS)) {
            apiEngineHelper.putStringValue(String.valueOf(-1437692969), savedHS);
            apiEngineHelper.commitStringDutyValues();
        }

        apiEngineHelper.removeStringValue("new_hs");
        apiEngineHelper.commitStringDutyValues();
    }

    /**
     * Compares the installed versionCode with LAST_VERSION_APP, which is read with a default of
     * -1. On any difference the migration task and then the installation date writer run with the
     * old and new numbers. A failed package lookup leaves the new version at 0.
     */
    public void checkVersionUpgrade() {
        int newVersion = 0;
        try{
            newVersion  = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }


        final ApiEngineHelper apiEngineHelper = ApiEngineHelper.getInstance();
        final int prevVersion = apiEngineHelper.getIntValue("LAST_VERSION_APP", -1);

        if (prevVersion != newVersion) {
            upgradeTasks.add(new VersionMigrationTask());
            upgradeTasks.add(new InstallationDateWriter());

            for (final UpgradeTask currentTask : upgradeTasks) {
                // Null entries in the task list are skipped rather than called.
                if (null == currentTask) {
                    continue;
                }
                currentTask.onUpgrade(prevVersion, newVersion);
            }
        }
    }

    public Executor createExecutor(String name) {
        // Passes MAX_POOL_SIZE and 1 to AnalyticsHub, and the name plus a dash as prefix, so io
        // becomes io-.
        return AnalyticsHub.instance.newExecutor(MAX_POOL_SIZE, 1, name + "-");
    }

    public static int getPoolSize() {
        return POOL_SIZE;
    }

    /**
     * getInstance, getInstance2 and getAppContext all return the same static field.
     */
    public static ReaderApp getInstance() {
        return instance;
    }

    public static ReaderApp getInstance2() {
        return instance;
    }

    public static ReaderApp getAppContext() {
        return instance;
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handler on the main looper, for posting work to the UI thread.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }
}
