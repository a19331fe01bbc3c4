// Stand-in for the OneSignal push SDK (the registry's 4.x lacks the 3.x calls the code also makes):
// keeps what the app registers and never contacts a server, so no notification arrives and the
// opened handler is never called.
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class OneSignal {
    public enum LOG_LEVEL { NONE }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static Context appContext;
    private static String appId;
    private static OSNotificationOpenedHandler openedHandler;
    private static boolean pushDisabled;
    private static final Map<String, String> tags = new HashMap<>();

    private OneSignal() {
    }

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static void setLocationShared(boolean enable) {
    }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
    }

    public static void disableGMSMissingPrompt(boolean disable) {
    }

    /** There is no system prompt here; the app's own switch decides (setSubscription / disablePush). */
    public static void promptForPushNotifications() {
    }

    public static void promptForPushNotifications(boolean fallbackToSettings) {
    }

    /** The 3.x form of disablePush. */
    public static void setSubscription(boolean enable) {
        pushDisabled = !enable;
    }

    public static void disablePush(boolean disable) {
        pushDisabled = disable;
    }

    public static synchronized void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static synchronized void deleteTag(String key) {
        tags.remove(key);
    }
}
