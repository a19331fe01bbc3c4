/*
 * Finds the running process's name and compares it with the package name to tell whether code runs
 * in the app's default process. getProcessName tries three sources in turn and keeps the first
 * non-null result: Application.getProcessName on API 28 and later,
 * ActivityThread.currentProcessName through reflection, then a search of the ActivityManager's
 * running processes for the current pid. The first two sources catch their exceptions and return
 * null, and a null context gives null or false.
 */
package com;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ProcessNameResolver {
    public static final ProcessNameResolver instance = new ProcessNameResolver();

    public final boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String currentProcessName = getProcessName(context);
        if (currentProcessName == null) {
            return false;
        }
        String packageName = context.getPackageName();
        // Main process means the name equals the package name; e.g. package app.reader with
        // process app.reader:remote gives false.
        return TextUtils.equals(packageName, currentProcessName);
    }

    public final String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        String processName = getProcessNameFromApplication();
        if (processName == null) {
            processName = getProcessNameByReflection();
        }
        return processName == null ? findCurrentProcessName(context) : processName;
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public final String getProcessNameByReflection() {
        String processName;
        try {
            processName = null;
            // Loads ActivityThread without initialising it, using the Application class loader;
            // any failure, including a missing method, is caught as Throwable.
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            // The method is static, so it is invoked with a null receiver; a result that is not a
            // String leaves processName null.
            Object invoke = declaredMethod.invoke(null);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable th) {
            processName = null;
        }
        return processName;
    }

    public final String getProcessNameFromApplication() {
        String processName;
        // Application.getProcessName exists only from API 28; older versions return null so the
        // caller falls back.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                processName = Application.getProcessName();
            } catch (Exception e) {
                processName = null;
            }
            return processName;
        }
        return null;
    }

    public final String findCurrentProcessName(Context context) {
        int myPid = android.os.Process.myPid();
        Object systemService = context.getSystemService("activity");

        // A null or unexpected service type is treated as having no manager.
        ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        // Null entries are dropped before the pid comparison, and the first entry with a matching
        // pid wins.
        List<?> processes = CollectionsKt.filterNotNull(runningAppProcesses);
        if (processes == null) {
            return null;
        }
        for (Object item : processes) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) item;
            if (info.pid == myPid) {
                return info.processName;
            }
        }
        // No running entry with this pid yields null.
        return null;
    }
}
