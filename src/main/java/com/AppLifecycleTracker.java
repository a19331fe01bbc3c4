/*
 * Keeps one background flag and posts BackgroundChanged only when it flips: an activity resume
 * reports the app in the foreground, and a trim-memory call at the UI-hidden level reports it in
 * the background. The other lifecycle and component callbacks do nothing.
 */
package com;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import ru.belrolia.reader4.event.BackgroundChanged;

/**
 * Tells the app when it goes to the background (its UI is hidden) and when an activity brings it
 * back, through a BackgroundChanged event.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * Starts true so the first activity resume at launch posts BackgroundChanged(false).
     */
    private boolean inBackground = true;

    @Override
    public void onActivityResumed(Activity activity) {
        if (inBackground) {
            inBackground = false;
            EventBusManager.getInstance().post(new BackgroundChanged(false));
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels are ignored, and a second UI-hidden call while already in the
        // background posts nothing.
        if (level == TRIM_MEMORY_UI_HIDDEN && !inBackground) {
            inBackground = true;
            EventBusManager.getInstance().post(new BackgroundChanged(true));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
