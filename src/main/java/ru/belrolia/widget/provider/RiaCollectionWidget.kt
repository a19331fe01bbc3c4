/*
 * Runs a home-screen collection widget. Broadcasts arrive in onReceive and are handled by action
 * string. Each handler updates the shared state in WidgetState, WidgetDataManager and
 * UpdateTracker, then calls updateWidget or resetWidget. Both of those end in updateWidgetViews,
 * which rebuilds the whole RemoteViews on every call. It wires the buttons and list rows back to
 * this receiver through createPendingIntent, so every tap returns here as a broadcast carrying its
 * widget id. Feed and article data arrive as "FEEDS" or "ARTICLES" results in the final branch.
 * The dirty flag and lastLoading decide when a redraw also starts a new sync.
 */
package ru.belrolia.widget.provider

import android.annotation.TargetApi
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.RemoteViews

import com.AppDefaults
import com.AppLauncher
import com.IntentParser
import com.R
import com.UpdateTracker
import com.WidgetState

import ru.belrolia.widget.WidgetApp
import ru.belrolia.widget.data.WidgetDataManager

class RiaCollectionWidget : AppWidgetProvider() {
    companion object {
        // Forces the list adapter and styling to be rebound on the next view update.
        var dirty = false

        @JvmStatic
        fun refreshDelayed(appWidgetId: Int, widget: RiaCollectionWidget, context: Context) {
            WidgetState.markLoading(appWidgetId)
            widget.resetWidget(context, appWidgetId)
        }

        /**
         * The request code is the widget id, so the same action for two widgets yields two
         * distinct PendingIntents. FLAG_UPDATE_CURRENT swaps in the new extras when one already
         * exists.
         */
        fun createPendingIntent(context: Context, action: String, appWidgetId: Int): PendingIntent {
            val active = Intent(context, RiaCollectionWidget::class.java)
            val extras = Bundle()
            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            active.putExtras(extras)
            active.setAction(action)
            var flags = PendingIntent.FLAG_UPDATE_CURRENT
            // From API 31 a mutability flag is required. Mutable lets a list row's fill-in intent
            // add its article extras to the template set in updateWidgetViews.
            if (android.os.Build.VERSION.SDK_INT >= 31) flags =
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE

            // If the mutable request throws, the call is retried with FLAG_IMMUTABLE on API 23 and
            // later, or with no extra flag on older versions.
            var result = try {
                PendingIntent.getBroadcast(context, appWidgetId, active, flags)
            } catch (e: Exception) {
                val fl =
                    PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0
                PendingIntent.getBroadcast(context, appWidgetId, active, fl)
            }

            return result
        }

        @TargetApi(14)
        private fun bindRemoteAdapter(appWidgetId: Int, context: Context, views: RemoteViews) {
            val adapter = Intent(context, RiaWidgetService::class.java)
            adapter.setData(Uri.fromParts("content", appWidgetId.toString(), null))
            views.setRemoteAdapter(R.id.widget_list, adapter)
        }
    }

    /**
     * Holds the loading state seen by the previous updateWidgetViews pass on this instance. A flip
     * between passes counts as a change.
     */
    var lastLoading = false

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (id in appWidgetIds) {
            updateWidgetViews(context, appWidgetManager, id)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Exceptions from the base dispatch are swallowed so the custom action handling below
        // still runs.
        try {
            super.onReceive(context, intent)
        } catch (e: Exception) {

        }
        // Broadcasts without this extra, such as screen-on, yield INVALID_APPWIDGET_ID.
        val appWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
        if ("runButtonClick" == intent.getAction()) {
            AppLauncher.launch(context, AppDefaults.defaultPackage)

            // The posted lambda keeps this receiver and context alive until it fires 2000 ms
            // later.
            Handler().postDelayed({
                refreshDelayed(appWidgetId, this, context)
            }, 2000)

        } else if ("installButtonClick" == intent.getAction()) {
            resetWidget(context, appWidgetId)

        } else if ("android.appwidget.action.ARTICLE_SELECTED" == intent.getAction()) {
            val articleTitle = intent.getStringExtra("article_id")
            if (articleTitle != null) {
                // The sentinel id opens the app package instead of an article. Any other id
                // requires the three extras below, and each `!!` throws if one is missing.
                if (articleTitle == "default_ria_item_id") {
                    AppLauncher.launch(WidgetApp.instance!!, "ru.ria.ria")
                } else {
                    val title = intent.getStringExtra("article_title")!!
                    val subtitle = intent.getStringExtra("article_issuer")!!
                    val url = intent.getStringExtra("article_url")!!
                    // The issuer is passed ahead of the title.
                    WidgetState
                        .openArticle(context, articleTitle, subtitle, title, url)
                }
            }
        } else if ("android.appwidget.action.FEED_SELECTED" == intent.getAction()) {
            // A selected feed must exist for this id, or `!!` throws.
            val selectedFeed = WidgetDataManager.getSelectedFeed(appWidgetId)
            WidgetState.loadFeed(context, selectedFeed!!.id, appWidgetId)

        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE == intent.getAction()) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val ids =
                widgetManager.getAppWidgetIds(ComponentName(context.getPackageName(), RiaCollectionWidget::class.java.name))
            for (widgetId in ids) {
                val feed = WidgetDataManager.getSelectedFeed(widgetId)
                if (feed != null) {
                    resetWidget(context, widgetId)
                } else {
                    resetWidget(context, widgetId)
                }
            }

        } else if ("settingsButtonClick" == intent.getAction()) {
            // Settings clicks need no handling here.
        } else if (Intent.ACTION_USER_PRESENT == intent.getAction() || Intent.ACTION_SCREEN_ON == intent.getAction() || "refresh_widget" == intent.getAction()) {
            // Unlock, screen-on and "refresh_widget" redraw all widgets first, then clear the
            // state through WidgetState.clearAll.
            refreshAllWidgets(context)
            clearData(context)
        } else if ("automaticWidgetSyncButtonClick" == intent.getAction()) {
            // Handles the sync button and the synthetic intent built in updateWidgetViews. With no
            // selected feed the widget is reset; otherwise its feed load starts. The redraw
            // afterwards reflects the loading mark set here.
            val local = WidgetState
            local.markLoading(appWidgetId)
            val feed = WidgetDataManager.getSelectedFeed(appWidgetId)
            if (feed == null) {
                resetWidget(context, appWidgetId)
            } else {
                val feedId = feed.id
                local.loadFeed(context, feedId, appWidgetId)
            }
            updateWidget(context, appWidgetId)
        } else {
            // Anything else is treated as a shared result broadcast. It needs a non-empty request
            // id and a non-empty type, compared below case-insensitively.
            if (TextUtils.isEmpty(intent.getStringExtra("SHARED_INTENT_REQUEST_ID"))) return
            if (!intent.hasExtra("SHARED_INTENT_REQUEST_TYPE")) return


            val type =
                intent.getStringExtra("SHARED_INTENT_REQUEST_TYPE")
            if (TextUtils.isEmpty(type)) return
            if ("FEEDS".equals(type, true)) {
                WidgetState.feedLoading.put(appWidgetId, false)


                val feeds = IntentParser.parseFeeds(intent)
                // When there are no feeds, the target id comes from the result's id string, or
                // from the intent when nothing parsed. parseInt throws on a non-numeric id. The
                // value -1 stored as last-updated differs from the 0 used by resetWidget and from
                // real timestamps.
                if (feeds == null || feeds.feeds.isEmpty()) {
                    val feedWidgetId = if (feeds != null) Integer.parseInt(feeds.id) else appWidgetId
                    UpdateTracker.setLastUpdated(feedWidgetId, -1)
                    updateWidget(context, feedWidgetId)
                } else {
                    // Caching comes first so that updateFeedWidgets can load each widget's
                    // selected feed.
                    WidgetDataManager.cacheFeeds(feeds.feeds)
                    updateFeedWidgets(context)
                }
            } else if ("ARTICLES".equals(
                    type,
                    true
                )
            ) {
                // The target widget is the one named in the payload, not the intent extra. For
                // example, extra 3 with payload id "5" marks, caches and redraws widget 5.
                dirty = false
                var widgetId = appWidgetId
                WidgetState.markLoading(appWidgetId)
                val articles = IntentParser.parseArticles(intent)
                if (articles != null) {
                    widgetId = articles.id.toInt()

                    val articlesData = articles.articles
                    WidgetState.markLoading(widgetId)
                    UpdateTracker.setLastUpdated(
                        widgetId,
                        System.currentTimeMillis()
                    )
                    WidgetDataManager.cacheArticles(articlesData, widgetId)

                } else {
                    UpdateTracker.setLastUpdated(widgetId, -1)
                }
                WidgetState.articleLoading.put(widgetId, false)
                // Setting dirty makes the redraw below count as changed. If that widget still has
                // no articles and is not loading, that pass starts another sync.
                dirty = true

                updateWidget(context, widgetId)
            } else if (context.getResources().getString(R.string.shared_broadcast_new_feed_action) == intent.getAction()
            ) {
                WidgetState.resetState(context, 0)
            }
        }
    }


    /**
     * Last-updated is set to 0 and the state is reset before the redraw, so the view reads the
     * cleared state.
     */
    fun resetWidget(context: Context, appWidgetId: Int) {
        UpdateTracker.setLastUpdated(appWidgetId, 0)
        WidgetState.resetState(context, appWidgetId)
        updateWidget(context, appWidgetId)
    }

    fun refreshAllWidgets(context: Context) {
        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
        val thisWidget =
            ComponentName(context.getPackageName(), RiaCollectionWidget::class.java.name)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)


        run {
            var i = 0
            val count = appWidgetIds.size
            while (i < count) {
                val appWidgetId = appWidgetIds[i]

                updateWidgetViews(context, appWidgetManager, appWidgetId)
                i++
            }
        }
    }

    fun updateWidget(context: Context, appWidgetId: Int) {
        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
        updateWidgetViews(context, appWidgetManager, appWidgetId)
    }

    /**
     * Every widget needs a selected feed. `!!` throws at the first one without one, and later ids
     * are then not loaded.
     */
    fun updateFeedWidgets(context: Context) {
        val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
        val thisWidget =
            ComponentName(context.getPackageName(), RiaCollectionWidget::class.java.name)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget)


        run {
            var i = 0
            val count = appWidgetIds.size
            while (i < count) {
                val appWidgetId = appWidgetIds[i]

                val selectedFeed = WidgetDataManager.getSelectedFeed(appWidgetId)
                WidgetState.loadFeed(context, selectedFeed!!.id, appWidgetId)
                i++
            }
        }
    }

    fun updateWidgetViews(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // The loading flag swaps the sync button for the progress indicator.
        val loading: Boolean = WidgetState.isLoading(appWidgetId)
        val views = RemoteViews(context.getPackageName(), R.layout.collection_widget)

        if (loading) {
            views.setViewVisibility(R.id.button_get_feeds, LinearLayout.GONE)
            views.setViewVisibility(R.id.progress_get_feeds, LinearLayout.VISIBLE)
        } else {
            views.setViewVisibility(R.id.button_get_feeds, LinearLayout.VISIBLE)
            views.setViewVisibility(R.id.progress_get_feeds, LinearLayout.GONE)
        }

        // A change means loading flipped since the last pass, or dirty was set. For example,
        // lastLoading false with loading true gives a change and records true.
        val changed = lastLoading != loading || dirty
        if (changed) {
            dirty = false
            lastLoading = loading
        }
        run {
            val widgetListId = R.id.widget_list
            // Taps on list rows come back as ARTICLE_SELECTED broadcasts carrying this widget id.
            views.setPendingIntentTemplate(
                widgetListId,
                createPendingIntent(
                    context,
                    "android.appwidget.action.ARTICLE_SELECTED",
                    appWidgetId
                )
            )

            views.setEmptyView(widgetListId, R.id.widget_loading_view_id)
            val preferences = WidgetApp.instance!!.storage!!
            // isDarkScheme is the negation of the stored BLACK_SCHEME flag, and it is what selects
            // bg_black.
            val isDarkScheme: Boolean =
                !preferences.getBoolean("WIDGET_SETTING_BLACK_SCHEME_KEY")
            val progress = preferences.getDouble(
                "WIDGET_SETTING_TRANSPARENCY_POSITION_KEY",
                50.0
            ).toFloat()
            // The stored transparency runs from 0 to 100 and defaults to 50. At 50 the factor is
            // 0.5 and alpha is 127; 0 gives 255 and 100 gives 0.
            val percent: Float = (100f - progress) / 100.0f
            val alpha = (255 * percent).toInt()
            views.setViewVisibility(
                R.id.bg_black,
                if (isDarkScheme) android.widget.LinearLayout.VISIBLE else android.widget.LinearLayout.GONE
            )
            views.setViewVisibility(
                R.id.bg_white,
                if (isDarkScheme) android.widget.LinearLayout.GONE else android.widget.LinearLayout.VISIBLE
            )
            // Alpha is applied only to the background that is visible.
            views.setInt(
                if (isDarkScheme) R.id.bg_black else R.id.bg_white,
                "setImageAlpha",
                alpha
            )
            val textColor = UpdateTracker.getTextColor(context, !isDarkScheme)
            views.setTextColor(R.id.install_app_title, textColor)
            views.setTextColor(R.id.run_app_title, textColor)
            views.setOnClickPendingIntent(
                R.id.button_get_feeds,
                createPendingIntent(context, "automaticWidgetSyncButtonClick", appWidgetId)
            )
            views.setOnClickPendingIntent(
                R.id.run_app,
                createPendingIntent(context, "runButtonClick", appWidgetId)
            )

            val dataManager = WidgetDataManager
            // dirty and lastLoading are already settled above. The nested redraw that this
            // synthetic sync causes therefore sees no change from those two alone, which keeps it
            // from looping.
            if (changed && dataManager.hasNoArticles(appWidgetId) && !loading) {
                val intent = Intent("automaticWidgetSyncButtonClick")
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                onReceive(context, intent)
            }
            // hasNoArticles is read again because the sync above may have changed the data.
            val noArticles: Boolean = dataManager.hasNoArticles(appWidgetId)
            views.setViewVisibility(
                R.id.run_app_container,
                if (noArticles) LinearLayout.VISIBLE else LinearLayout.GONE
            )


            bindRemoteAdapter(appWidgetId, context, views)
            // Binding the adapter and then notifying makes the list reload its rows on each
            // redraw.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, widgetListId)
        }

        // The views built here replace the widget's layout in full, not as a partial update.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }


    fun clearData(context: Context) {
        WidgetState.clearAll(context)
    }
}
