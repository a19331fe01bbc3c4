package com

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import ru.belrolia.widget.WidgetApp

/**
 * Starts an installed app by package and gives the widget's size in pixels for its row images.
 */
object AppLauncher {

    /**
     * Starts the app's launcher activity; does nothing when the package has none.
     */
    fun launch(context: Context, packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * The widget's current width; the provider's minimum width (250dp) until the host reports one.
     */
    fun getWidth(appWidgetId: Int): Int {
        val options = AppWidgetManager.getInstance(WidgetApp.instance!!).getAppWidgetOptions(appWidgetId)
        val widthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
        return DisplayUtils.dpToPx(if (widthDp > 0) widthDp else 250)
    }

    /**
     * Height of a list row's image, the provider's minimum height (110dp).
     */
    fun getHeight(): Int = DisplayUtils.dpToPx(110)
}
