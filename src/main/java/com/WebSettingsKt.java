/*
 * Applies a fixed WebView setup: JavaScript, DOM storage, file access and default cache mode. When
 * asked, it also forces dark rendering through both the AndroidX compat API and the platform API.
 */
package com;

import android.os.Build;
import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import kotlin.jvm.internal.Intrinsics;

public final class WebSettingsKt {

    public static final void configure(boolean enableDarkTheme, WebSettings settings) {
        Intrinsics.checkNotNullParameter(settings, "settings");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // -1 is WebSettings.LOAD_DEFAULT.
        settings.setCacheMode(-1);
        // When false, the dark settings are left unchanged.
        if (enableDarkTheme) {
            if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                // 2 is FORCE_DARK_ON in both APIs. The compat call needs the FORCE_DARK feature,
                // and the platform call needs API 29 or higher.
                WebSettingsCompat.setForceDark(settings, 2);
            }

            if (Build.VERSION.SDK_INT >= 29) {
                settings.setForceDark(2);
            }
        }
    }
}
