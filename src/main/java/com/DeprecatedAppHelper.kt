/*
 * Decides when to show a dialog that urges users to move to a new app, and shows it. The state
 * lives in stored preferences. updateDeprecatedState copies the deprecated flag from ApiConfig.
 * incrementSessionCounter reads that stored flag and periodically raises
 * need_to_show_deprecated_dlg. scheduleDeprecatedDialog reads the result and posts the dialog.
 * When ApiConfig marks the app discontinued, the dialog is always due and its buttons never close
 * it.
 */
package com

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import ru.belrolia.reader.R
import ru.belrolia.reader4.ReaderApp

object DeprecatedAppHelper {

    @JvmStatic
    fun shouldShowDeprecatedDialog(): Boolean {
        // True whenever the app is discontinued, whatever the stored flag says; otherwise true
        // only when an earlier step stored the flag as true.
        return isLaterButtonHidden() || PrefsUtil.getPreferences().getBoolean("need_to_show_deprecated_dlg", false)
    }

    // On every fifth session of a deprecated app the dialog is requested again and the counter restarts
    @JvmStatic
    fun incrementSessionCounter() {
        // Counting runs only while the stored deprecated flag is true, so it depends on
        // updateDeprecatedState having stored that value.
        if (PrefsUtil.getPreferences().getBoolean("is_app_deprecated", false)) {
            val sessionCounter = getSessionCounter()
            val nextSessionCounter = sessionCounter + 1
            // With the default counter of 1, the first cycle fires on the fourth call (it stores
            // 2, 3 and 4, then reaches 5). After the reset to 0, each later cycle takes five
            // calls. A stored value above 4 would store nothing.
            if (nextSessionCounter == 5) {
                PrefsUtil.put(PrefsUtil.getPreferences(), "need_to_show_deprecated_dlg", true)
                PrefsUtil.put(PrefsUtil.getPreferences(), "old_ria_app_session_counter_5", 0)
            }
            if (nextSessionCounter < 5) {
                PrefsUtil.put(PrefsUtil.getPreferences(), "old_ria_app_session_counter_5", nextSessionCounter)
            }
        }
    }

    @JvmStatic
    fun updateDeprecatedState() {
        // Overwrites the deprecated flag on every call, but it only ever sets the show flag and
        // never clears it here.
        PrefsUtil.put(PrefsUtil.getPreferences(), "is_app_deprecated", isAppDeprecated())
        if (isLaterButtonHidden()) {
            PrefsUtil.put(PrefsUtil.getPreferences(), "need_to_show_deprecated_dlg", true)
        }
    }

    @JvmStatic
    fun scheduleDeprecatedDialog(context: Activity) {
        if (shouldShowDeprecatedDialog()) {
            // The finishing check runs when the runnable fires, because the activity may start
            // finishing during the 2000 ms delay.
            val runnable = Runnable {
                if (!context.isFinishing) {
                    showDeprecatedDialog(context)
                }
            }
            ReaderApp.getInstance().getMainHandler().postDelayed(runnable, 2000)
        }
    }

    @JvmStatic
    fun showDeprecatedDialog(activity: Activity) {
        val dlgInstall = InstallDialog(activity)
        // Touches outside the dialog do not cancel it, and the cancel listener does nothing.
        dlgInstall.setOnCancelListener(DialogInterface.OnCancelListener { dialog -> })
        dlgInstall.setCanceledOnTouchOutside(false)

        // The dialog's container is passed only so the inflated view gets layout params.
        // attachToRoot is false, and the view is attached later by setContentView.
        val layoutInstall = LayoutInflater.from(activity)
            .inflate(R.layout.layout_dlg_install_new_app, dlgInstall.findViewById(ViewIds.layout) as RelativeLayout, false)

        val tvContent = layoutInstall.findViewById(ViewIds.dlgContent) as TextView
        tvContent.typeface = TypefaceProvider.getTypeface()
        tvContent.text = ApiConfig.getDeprecatedApplicationMessage(activity)

        val tvInstallNewApp = layoutInstall.findViewById(ViewIds.installNewApp) as TextView
        // Clears the show flag, records the event and opens the store listing. When the later
        // button is hidden, the dialog stays open, and shouldShowDeprecatedDialog stays true
        // anyway.
        tvInstallNewApp.setOnClickListener { view ->
            PrefsUtil.put(PrefsUtil.getPreferences(), "need_to_show_deprecated_dlg", false)
            Analytics.getInstance().trackEvent(
                ReaderApp.getInstance(),
                "GetNewApp",
                AnalyticsEvent.ApiRequestBuilder().build()
            )

            if (!isLaterButtonHidden()) {
                dlgInstall.dismiss()
            }
            AppStoreLauncher.openAppStore(dlgInstall.context, "ru.ria.ria")
        }

        // A discontinued app hides the later option, so install is the only action left.
        if (isLaterButtonHidden()) {
            layoutInstall.findViewById<TextView>(ViewIds.installNewAppLater).visibility = View.GONE
        } else {
            val tvInstallLater = layoutInstall.findViewById(ViewIds.installNewAppLater) as TextView
            tvInstallLater.setOnClickListener { view ->
                PrefsUtil.put(PrefsUtil.getPreferences(), "need_to_show_deprecated_dlg", false)
                Analytics.getInstance().trackEvent(
                    ReaderApp.getInstance(),
                    "GetLateNewApp",
                    AnalyticsEvent.ApiRequestBuilder().build()
                )
                dlgInstall.dismiss()
            }
        }
        dlgInstall.setContentView(layoutInstall)
        dlgInstall.show()
    }

    @JvmStatic
    fun getSessionCounter(): Int {
        // Defaults to 1 while nothing has been stored.
        return PrefsUtil.getPreferences().getInt("old_ria_app_session_counter_5", 1)
    }

    @JvmStatic
    fun isLaterButtonHidden(): Boolean {
        return ApiConfig.DISCONTINUED_APP
    }

    @JvmStatic
    fun isAppDeprecated(): Boolean {
        return ApiConfig.DEPRECATED_APP
    }
}
