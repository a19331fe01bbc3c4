/*
 * Builds the settings screen as one RecyclerView of row lists plus a FrameLayout that holds a
 * single custom view for the screens that are not lists. onCreateView fills the four row lists
 * from stored preference values and remote configuration, then showScreen picks which list to hand
 * the adapter or which view to add to the container. Event bus handlers rebuild one list or all of
 * them and redraw the matching screen. currentScreen ties this together: showScreen sets it,
 * onSaveInstanceState stores it, and handleBack reads it to decide between returning to the main
 * list and letting the caller leave.
 */
package com

import androidx.browser.customtabs.CustomTabsIntent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.onesignal.OneSignal
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.event.SubscriptionStateUpdatedEvent
import ru.belrolia.reader4.event.settings.DoResetStyle
import ru.belrolia.reader4.event.settings.DoShowAnotherSettingsScreen
import ru.belrolia.reader4.event.settings.DoUpdateAllData
import ru.belrolia.reader4.event.settings.DoUpdateDataManagement
import ru.belrolia.reader4.event.settings.DoUpdateNotifications
import ru.belrolia.reader4.event.settings.UpdateSettingsBar
import ru.belrolia.reader4.util.imageloader.ImageLoaderHelper
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt.corePrefs

class SettingsFragment : PageFragment() {
    /**
     * Shared by every list screen; showScreen swaps its items with setItems, and applyTheme also
     * sets its selected position, so both rely on onCreateView having created it.
     */
    private var adapter: SettingsAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The four row lists are built once in onCreateView and later cleared and refilled in place by
     * the update handlers, so the adapter may hold the same list object across rebuilds.
     */
    private var mainItems: ArrayList<SettingsItem>? = null
    private var notificationItems: ArrayList<SettingsItem>? = null
    private var feedItems: ArrayList<SettingsItem>? = null
    private var dataItems: ArrayList<SettingsItem>? = null
    /**
     * Holds the single custom view of a non-list screen; it is hidden while the main list shows
     * and made visible by screens such as 2, 5, 7 and 9.
     */
    private var contentContainer: FrameLayout? = null

    /**
     * Screen number saved across recreation and checked by handleBack; 0 is the main list.
     */
    private var currentScreen: Int = 0

    /**
     * While true, handleBack returns false and does not change the screen.
     */
    private var blocked: Boolean = false

    /**
     * Set only by screen 10, so stopLaunchView does nothing until that screen has been shown once.
     */
    private var launchView: ContentEditionView? = null
    /**
     * Set when a subscription update arrives while the fragment is not ready; onResume then posts
     * DoUpdateAllData once and clears it.
     */
    private var needsReload = false
    /**
     * True when arguments asked for the font or feedback screen, making handleBack return true
     * from that screen instead of going back to the main list.
     */
    private var opensDirectly: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The check keeps a second onCreateView, for example after the view is recreated, from
        // registering the same fragment twice.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this)
        }
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        contentContainer = view!!.findViewById<FrameLayout>(R.id.fragment_setting_content_container)
        contentContainer?.visibility = View.GONE

        recyclerView = view.findViewById<RecyclerView>(R.id.fragment_setting_list)
        recyclerView?.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        mainItems = ArrayList<SettingsItem>()
        feedItems = ArrayList<SettingsItem>()
        notificationItems = ArrayList<SettingsItem>()
        dataItems = ArrayList<SettingsItem>()
        // Feed rows must be built before the main rows, because buildMainItems adds the feeds
        // entry only when feedItems is non-empty.
        buildFeedItems(feedItems)
        buildMainItems(mainItems!!)
        buildNotificationItems(notificationItems!!)
        buildDataItems(dataItems)
        adapter = SettingsAdapter(activity)
        currentScreen = 0
        recyclerView?.adapter = adapter

        val args = arguments
        // The first matching branch wins. Fonts beat feedback, and both beat a saved screen. For
        // example, args with OPEN_FEEDBACK_SETTINGS true and a saved current_screen of 4 still
        // open screen 9.
        when {
            args != null && args.getBoolean("OPEN_FONTS_SETTINGS") -> {
                currentScreen = 2
                opensDirectly = true
            }
            args != null && args.getBoolean("OPEN_FEEDBACK_SETTINGS") -> {
                currentScreen = 9
                opensDirectly = true
            }
            savedInstanceState != null -> currentScreen = savedInstanceState.getInt("current_screen", 0)
        }

        // The first showScreen runs only after onCreateView has returned the view, with tracking
        // on, for whichever screen was chosen above.
        view.post { showScreen(currentScreen, true) }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag before posting means that one deferred subscription update causes only
        // one full reload.
        if (needsReload) {
            needsReload = false
            DoUpdateAllData().post()
        }
        // Runs on every resume, so a theme change made elsewhere takes effect here too.
        applyTheme()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current_screen", currentScreen)
    }

    override fun onDestroyView() {
        // Push is disabled exactly when "settings_notification" is false, and the default is the
        // core push preference.
        // Applying it here makes changes made on the notification screen take effect once the
        // settings view goes away.
        OneSignal.disablePush(!ApiEngineHelper.getInstance().getBooleanValue("settings_notification", corePrefs().isPushNotificationsEnabled))

        // Unregistering here pairs with the registration in onCreateView, so no handler runs
        // between onDestroyView and the next onCreateView.
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this)
        }
        super.onDestroyView()
    }

    /**
     * The height goes into addItem's layout argument. Spacer rows therefore carry 5 or 6 as their
     * layout, while content rows use 0, 2 or 4, with no key, title or value.
     */
    fun addSpacer(list: ArrayList<SettingsItem>, height: Int) {
        addItem(list, height, null, null, null, null, null, false)
    }

    /**
     * Each call appends one SettingsRow to the end of list, so the order of the calls is the order
     * on screen.
     */
    private fun addItem(list: ArrayList<SettingsItem>, layout: Int, key: String?, action: String?, title: String?, subtitle: String?, value: String?, checked: Boolean = false) {
        val row = SettingsRow(layout)
        row.setKey(key)
        row.setAction(action)
        row.setTitle(title)
        row.setSubtitle(subtitle)
        row.setValue(value)
        row.setChecked(checked)
        list.add(row)
    }

    /**
     * Appends to list and never clears it, so callers clear first. Toggle rows take their checked
     * state from ApiEngineHelper when the list is built. Only the subscription and text size rows
     * get a key, both equal to their own title string.
     */
    fun buildMainItems(list: ArrayList<SettingsItem>) {
        val context = ReaderApp.getInstance()
        val res = context.resources

        val profileDisplayName = RatingPrefs.getProfileDisplayName()
        // With an empty display name the subtitle is only the not-paid text. A name such as "Anna"
        // gives the paid text, a space, then "Anna".
        var profileText = if (profileDisplayName.isEmpty()) res.getString(R.string.settings_subscription_not_paid) else res.getString(R.string.settings_subscription_paid) + " " + profileDisplayName
        addItem(list, 2, res.getString(R.string.settings_subscriptions), null, res.getString(R.string.settings_subscriptions), profileText, null)
        addSpacer(list, 6)

        if (feedItems != null && !feedItems!!.isEmpty()) {
            addItem(list, 2, null, "SHOW_FEED", res.getString(R.string.settings_feeds), res.getString(R.string.pref_feeds), null)
            addSpacer(list, 5)
        }
        // The row is checked only when the stored int is exactly 1; 0, 2 or any other value leaves
        // it unchecked.
        addItem(list, 0, null, null, res.getString(R.string.pref_notmain_title), res.getString(R.string.pref_notmain_desc), null, ApiEngineHelper.getInstance().getIntValue("settings_ordered_main", 0) == 1)
        addSpacer(list, 5)
        val textSizeTitle = res.getString(R.string.settings_text_size_title)
        addItem(list, 2, textSizeTitle, null, textSizeTitle, null, null)
        addSpacer(list, 5)
        addItem(list, 2, null, null, res.getString(R.string.settings_notification), null, null)
        addSpacer(list, 6)
        addItem(list, 0, null, null, res.getString(R.string.pref_unread_article_title), null, null, ApiEngineHelper.getInstance().getBooleanValue("settings_unread_allowed", false))
        addSpacer(list, 6)
        addItem(list, 0, null, null, res.getString(R.string.pref_night_mode), null, null, ApiEngineHelper.getInstance().getIntValue("settings_theme", 0) == 1)
        addSpacer(list, 5)
        addItem(list, 0, null, null, res.getString(R.string.pref_desaturation_title), res.getString(R.string.pref_desaturation_summary), null, ApiEngineHelper.getInstance().getBooleanValue("settings_image_saturation", false))
        addSpacer(list, 5)
        addItem(list, 0, null, null, res.getString(R.string.pref_load_images), res.getString(R.string.pref_load_images_desc), null, ApiEngineHelper.getInstance().getBooleanValue("settings_loading_image", true))
        addSpacer(list, 6)
        addItem(list, 0, null, null, res.getString(R.string.pref_auto_update_title), res.getString(R.string.pref_auto_update_summary), null, ApiEngineHelper.getInstance().getBooleanValue("settings_auto_update", true))
        addSpacer(list, 5)
        addItem(list, 0, null, null, res.getString(R.string.pref_reader), null, null, ApiEngineHelper.getInstance().getBooleanValue("settings_enable_turn", false))
        addSpacer(list, 5)
        addItem(list, 2, null, null, res.getString(R.string.settings_data), res.getString(R.string.settings_data_desc), null)
        addSpacer(list, 5)
        // A null selected edition is passed to getEditionLabel as an empty string.
        addItem(list, 2, null, null, res.getString(R.string.settings_content_editions), LocaleHelper.getEditionLabel(LocaleHelper.getSelectedEdition() ?: ""), null)
        addSpacer(list, 5)
        addItem(list, 0, null, null, res.getString(R.string.pref_need_confirm_for_exit), null, null, ApiEngineHelper.getInstance().getBooleanValue("settings_confirmed_exit", false))
        addSpacer(list, 6)
        addItem(list, 2, null, null, res.getString(R.string.settings_feedback), null, null)
        addSpacer(list, 5)
        // At most one rating row is added. It appears when source 380 is set or, failing that,
        // when source 90 is set.
        val rateUrl = ApiConfig.getSourceUrl(380)
        if (!TextUtils.isEmpty(rateUrl)) {
            addItem(list, 2, null, null, res.getString(R.string.settings_rate_app_text), null, null)
        } else {
            val platformId = ApiConfig.getSourceUrl(90)
            if (!TextUtils.isEmpty(platformId)) {
                addItem(list, 2, null, null, res.getString(R.string.settings_rate_app_text), null, null)
            }
        }
        val ss = ApiConfig.getSourceUrl(390)
        if (!TextUtils.isEmpty(ss)) {
            addItem(list, 2, null, null, res.getString(R.string.settings_social_title), null, null)
        }
        val looseliet = ApiConfig.getSourceUrl(400)
        if (!TextUtils.isEmpty(looseliet)) {
            addItem(list, 2, null, null, res.getString(R.string.settings_lose_it_title), null, null)
        }
        // The extra spacer depends only on sources 380, 390 and 400. If only source 90 is set, the
        // rating row appears but this spacer does not.
        if (!TextUtils.isEmpty(rateUrl) ||
            !TextUtils.isEmpty(ss) ||
            !TextUtils.isEmpty(looseliet)) {
            addSpacer(list, 5)
        }
        addSpacer(list, 5)
        addItem(list, 2, null, null, res.getString(R.string.settings_terms), null, null)
        addSpacer(list, 5)
        addItem(list, 2, null, null, res.getString(R.string.settings_feedback_title), null, null)
        addSpacer(list, 5)
        // The about row carries the app version name as its value.
        addItem(list, 2, null, null, res.getString(R.string.settings_about), null, ApiEngineHelper.getInstance().getAppVersionName())
        addSpacer(list, 5)
    }

    /**
     * list must be non-null. Both sizes are read while the rows are built, so the rows show new
     * figures only after a rebuild, which DoUpdateDataManagement triggers.
     */
    fun buildDataItems(list: ArrayList<SettingsItem>?) {
        val context = ReaderApp.getInstance()
        val res = context.resources
        addItem(list!!, 2, null, null, res.getString(R.string.settings_cache_size), null, ImageLoaderHelper.getInstance().getHumanSizeDiskCache())
        addSpacer(list, 5)
        // Measured as a raw size, then turned into text by FileSizeFormatter.format with false as
        // its second argument for the row's value.
        val size = ApiEngineHelper.getInstance().getArticlesSize(ReaderApp.getInstance())
        addItem(list, 2, null, null, res.getString(R.string.settings_clean_article_cache), res.getString(R.string.settings_clean_article_cache_desc), FileSizeFormatter.format(size, false))
        addSpacer(list, 5)
        addItem(list, 2, null, null, res.getString(R.string.settings_offline_data), null, null)
        addSpacer(list, 5)
    }


    /**
     * The core push preference is the default for all four toggles, so on a fresh install each
     * toggle matches that preference until the user changes it.
     */
    fun buildNotificationItems(list: ArrayList<SettingsItem>) {
        val context = ReaderApp.getInstance()
        val res = context.resources
        val allowed = corePrefs().isPushNotificationsEnabled
        addItem(list, 0, null, null, res.getString(R.string.settings_notification), null, null, ApiEngineHelper.getInstance().getBooleanValue("settings_notification", allowed))
        addSpacer(list, 6)
        addItem(list, 0, null, null, res.getString(R.string.settings_notification_vibr_title), null, null, ApiEngineHelper.getInstance().getBooleanValue("settings_notification_vibr", allowed))
        addSpacer(list, 5)
        addItem(list, 0, null, null, res.getString(R.string.settings_notification_sound_title), null, null, ApiEngineHelper.getInstance().getBooleanValue("settings_notification_sound", allowed))
        addSpacer(list, 5)
        addItem(list, 0, null, null, res.getString(R.string.settings_notification_silent), res.getString(R.string.settings_notification_silent_desc), null, ApiEngineHelper.getInstance().getBooleanValue("settings_notification_silent", allowed))
        addSpacer(list, 6)
        addItem(list, 4, null, null, res.getString(R.string.settings_notification_time), null, null)
        addSpacer(list, 5)
        // The stored start time defaults to 0L and is passed to getCalendar with 22. The resulting
        // calendar is formatted as the row's value, and the stop row below does the same with 8.
        var calendar = DateFormatter.getInstance().getCalendar(ApiEngineHelper.getInstance().getLongValue("settings_notification_silent_start", 0L), 22)
        addItem(list, 2, null, null, res.getString(R.string.settings_notification_silent_start), null, DateFormatter.getInstance().formatTime(calendar))
        addSpacer(list, 5)
        calendar = DateFormatter.getInstance().getCalendar(ApiEngineHelper.getInstance().getLongValue("settings_notification_silent_stop", 0L), 8)
        addItem(list, 2, null, null, res.getString(R.string.settings_notification_silent_stop), null, DateFormatter.getInstance().formatTime(calendar))
        addSpacer(list, 5)
    }

    /**
     * Appends nothing when there are no configured feeds. Entries that are null or have an empty
     * id or title are skipped, and every other feed gets one toggle row and one spacer.
     */
    fun buildFeedItems(list: ArrayList<SettingsItem>?) {
        val feeds = ApiConfig.getCustomizableFeeds()

        if (feeds.isEmpty()) {
            return
        }
        for (info in feeds) {
            if (info == null) {
                continue
            }
            if (TextUtils.isEmpty(info!!.id) || TextUtils.isEmpty(info.title)) {
                continue
            }
            val title = info.title
            // Each feed's state is stored under its own key built from its id, and the same key is
            // set on the row.
            val key = "settings_feed_enabled_" + info.id
            var enabled = ApiEngineHelper.getInstance().getIntValue(key, 0)

            // For a feed with id "7" that is optional and has no stored value, enabled becomes 2,
            // so the row is unchecked. A stored 1 keeps it checked whatever isOptional is.
            if (enabled == 0) {
                enabled = if (info.isOptional) 2 else 1
            }
            // 0 - not set, depends on isOptional
            // 1 - ON
            // 2 - OFF
            addItem(list!!, 0, key, "SHOW_FEED", title, null, null, enabled != 2)
            addSpacer(list, 5)
        }
    }

    /**
     * Unlike the handlers below, this one does not rebuild any list; it only switches screens,
     * with tracking on.
     */
    fun onEvent(event: DoShowAnotherSettingsScreen) {
        if (!isReady()) {
            return
        }
        showScreen(event.typeScreenSettings, true)
    }

    /**
     * Rebuilds the notification rows from current preferences and shows screen 3 with tracking
     * off, so a refresh is not counted as a screen view.
     */
    fun onEventMainThread(event: DoUpdateNotifications?) {
        if (!isReady()) {
            return
        }
        notificationItems!!.clear()
        buildNotificationItems(notificationItems!!)
        showScreen(3, false)
    }

    /**
     * Rebuilds the data rows, which re-reads both cache sizes, and shows screen 4 with tracking
     * off.
     */
    fun onEventMainThread(event: DoUpdateDataManagement?) {
        if (!isReady()) {
            return
        }
        dataItems!!.clear()
        buildDataItems(dataItems)
        showScreen(4, false)
    }

    /**
     * Rebuilds all four lists, feeds before main, then returns to the main screen with tracking
     * on. The DoResetStyle it posts reaches this fragment's own handler, which re-applies the
     * theme.
     */
    fun onEventMainThread(event: DoUpdateAllData?) {
        if (!isReady()) {
            return
        }
        mainItems!!.clear()
        feedItems!!.clear()
        notificationItems!!.clear()
        dataItems!!.clear()
        buildFeedItems(feedItems)
        buildMainItems(mainItems!!)
        buildNotificationItems(notificationItems!!)
        buildDataItems(dataItems)
        showScreen(0, true)
        DoResetStyle().post()
    }

    /**
     * When the fragment is not ready the reload waits for onResume through needsReload; otherwise
     * it runs at once through the full-rebuild handler.
     */
    fun onEventMainThread(event: SubscriptionStateUpdatedEvent?) {
        if (!isReady()) {
            needsReload = true
        } else {
            onEventMainThread(DoUpdateAllData())
        }
    }

    fun onEventMainThread(event: DoResetStyle?) {
        if (!isReady()) {
            return
        }
        // applyTheme dereferences adapter, so it runs only after onCreateView has created one.
        if (adapter == null) {
            return
        }
        applyTheme()
    }

    /**
     * Returns true when the caller may leave: the fragment was opened straight into a screen, or
     * the main list is showing. From any other screen it shows the main list and returns false.
     * While blocked it returns false and does nothing.
     */
    fun handleBack(): Boolean {
        if (blocked) {
            return false
        } else if (opensDirectly || currentScreen == 0) {
            return true
        } else {
            showScreen(0, false)
            return false
        }
    }

    /**
     * Asks the edition view made by screen 10 to restore its selected edition.
     */
    fun stopLaunchView() {
        if (launchView != null) {
            launchView!!.restoreSelectedEdition()
        }
    }

    /**
     * Shows one screen and posts an UpdateSettingsBar with that screen's number and title. When
     * updateGA is true, screens 0, 1, 2, 3, 4, 5, 7 and 9 and the default branch also track a
     * ScreenView.
     */
    fun showScreen(typeScreen: Int, updateGA: Boolean) {
        // currentScreen is recorded before the switch, except for screens that only launch an
        // outside app; 13 and 14 record it when they fall back to an in-app view. It is the value
        // onSaveInstanceState stores.
        if (typeScreen != 6 && typeScreen != 13 && typeScreen != 14) currentScreen = typeScreen
        when (typeScreen) {
            // The main rows are rebuilt on each visit, so toggles changed elsewhere show their
            // current values. Removing the container's views drops whatever custom view the
            // previous screen added.
            0 -> {
                contentContainer!!.removeAllViews()
                contentContainer!!.visibility = View.GONE
                mainItems!!.clear()
                buildMainItems(mainItems!!)
                adapter!!.setItems(mainItems!!)
                postScreenBar(typeScreen, resources.getString(R.string.settings))
                if (updateGA) Analytics.getInstance().trackEvent(ReaderApp.getInstance(), "ScreenView", AnalyticsEvent.ApiRequestBuilder().setName("Settings").build())
            }
            // The list screens 1, 3 and 4 only swap the adapter's items to a list built earlier.
            1 -> {
                postScreenBar(typeScreen, resources.getString(R.string.settings_feeds))
                adapter!!.setItems(feedItems!!)
                if (updateGA) Analytics.getInstance().trackEvent(ReaderApp.getInstance(), "ScreenView", AnalyticsEvent.ApiRequestBuilder().setName("Settings::Feeds").build())
            }
            // Screen 2 is the one the OPEN_FONTS_SETTINGS argument opens directly.
            2 -> {
                contentContainer!!.visibility = View.VISIBLE
                postScreenBar(typeScreen, resources.getString(R.string.settings_text_size_title))
                contentContainer!!.addView(SettingsFontView(context))
                if (updateGA) Analytics.getInstance().trackEvent(ReaderApp.getInstance(), "ScreenView", AnalyticsEvent.ApiRequestBuilder().setName("Settings::FontSize").build())
            }
            3 -> {
                postScreenBar(typeScreen, resources.getString(R.string.settings_notification))
                adapter!!.setItems(notificationItems!!)
                if (updateGA) Analytics.getInstance().trackEvent(ReaderApp.getInstance(), "ScreenView", AnalyticsEvent.ApiRequestBuilder().setName("Settings::Notification").build())
            }
            4 -> {
                postScreenBar(typeScreen, resources.getString(R.string.settings_data))
                adapter!!.setItems(dataItems!!)
                if (updateGA) Analytics.getInstance().trackEvent(ReaderApp.getInstance(), "ScreenView", AnalyticsEvent.ApiRequestBuilder().setName("Settings::Data").build())
            }
            5 -> {
                contentContainer!!.visibility = View.VISIBLE
                postScreenBar(typeScreen, resources.getString(R.string.settings_terms))
                // The terms, privacy, rating and fallback screens all use SourceView; they differ
                // only in the source id given to setSource.
                val termsView = SourceView(context)
                termsView.setSource(80)
                contentContainer!!.addView(termsView)
                if (updateGA) Analytics.getInstance().trackEvent(ReaderApp.getInstance(), "ScreenView", AnalyticsEvent.ApiRequestBuilder().setName("Settings::Terms").build())
            }
            // Only opens the store page and posts no bar update. currentScreen keeps its earlier
            // value, so the fragment's own state does not change.
            6 -> {
                context?.let { AppStoreLauncher.open(it, "ru.ria.ria") }
            }
            7 -> {
                // About
                contentContainer!!.visibility = View.VISIBLE
                postScreenBar(typeScreen, resources.getString(R.string.settings_about))

                contentContainer!!.addView(ContentInfoView(context))
                if (updateGA) Analytics.getInstance().trackEvent(ReaderApp.getInstance(), "ScreenView", AnalyticsEvent.ApiRequestBuilder().setName("Settings::About").build())
            }
            8 -> {
                contentContainer!!.visibility = View.VISIBLE
                postScreenBar(typeScreen, resources.getString(R.string.settings_rate_app_text))

                val adView = SourceView(context)
                adView.setSource(90)
                contentContainer!!.addView(adView)
            }
            9 -> {
                // Feedback
                contentContainer!!.visibility = View.VISIBLE
                postScreenBar(typeScreen, resources.getString(R.string.settings_feedback))

                contentContainer!!.addView(FeedbackView(context))
                if (updateGA) Analytics.getInstance().trackEvent(ReaderApp.getInstance(), "ScreenView", AnalyticsEvent.ApiRequestBuilder().setName("Settings::Feedback").build())
            }
            10 -> {
                contentContainer!!.visibility = View.VISIBLE
                postScreenBar(typeScreen, resources.getString(R.string.settings_content_editions))
                // Kept in launchView so stopLaunchView can later call restoreSelectedEdition on
                // this instance.
                launchView = ContentEditionView(context)
                launchView!!.setTypeLaunch(1)
                contentContainer!!.addView(launchView)
            }
            11 -> {
                contentContainer!!.visibility = View.VISIBLE
                postScreenBar(typeScreen, resources.getString(R.string.settings_privacy_sub))
                val privacyView = SourceView(context)
                privacyView.setSource(170)
                contentContainer!!.addView(privacyView)
            }
            12 -> {
                contentContainer!!.visibility = View.VISIBLE
                postScreenBar(typeScreen, resources.getString(R.string.settings_subscriptions))

                // Unlike the other content views, this one also receives the activity.
                val dmView = DataManagementView(context, activity)
                contentContainer!!.addView(dmView)
            }
            // An empty source 400 leaves everything unchanged. Otherwise the URL opens in a custom
            // tab, and only if launching throws does the screen fall back to an in-app SourceView
            // with the same id and record currentScreen as 13.
            13 -> {
                var url = ApiConfig.getSourceUrl(400)

                if (url!!.isEmpty()) {
                    return
                }

                try {
                    val launcher = CustomTabsIntent.Builder().build()
                    launcher.launchUrl(contentContainer!!.context, Uri.parse(url))
                } catch (e: Exception) {
                    currentScreen = typeScreen
                    contentContainer!!.visibility = View.VISIBLE
                    postScreenBar(typeScreen, resources.getString(R.string.settings_lose_it_title))
                    val sourceView = SourceView(context)
                    sourceView.setSource(400)
                    contentContainer!!.addView(sourceView)
                }
            }
            // Follows the same pattern as screen 13, using source 390 and the social title.
            14 -> {
                var csiUrl = ApiConfig.getSourceUrl(390)

                if (csiUrl!!.isEmpty()) {
                    return
                }

                try {
                    val launcher = CustomTabsIntent.Builder().build()
                    launcher.launchUrl(contentContainer!!.context, Uri.parse(csiUrl))
                } catch (e: Exception) {
                    currentScreen = typeScreen
                    contentContainer!!.visibility = View.VISIBLE
                    postScreenBar(typeScreen, resources.getString(R.string.settings_social_title))
                    val sourceView = SourceView(context)
                    sourceView.setSource(390)
                    contentContainer!!.addView(sourceView)
                }
            }
            // Follows the same rule as the main list's rating row: source 380 when it is set,
            // otherwise source 90.
            15 -> {
                var url = ApiConfig.getSourceUrl(380)

                contentContainer!!.visibility = View.VISIBLE
                postScreenBar(typeScreen, resources.getString(R.string.settings_rate_app_text))

                val adView = SourceView(context)
                adView.setSource(if (TextUtils.isEmpty(url)) 90 else 380)
                contentContainer!!.addView(adView)
            }
            else -> {
                contentContainer!!.removeAllViews()
                contentContainer!!.visibility = View.GONE
                mainItems!!.clear()
                buildMainItems(mainItems!!)
                adapter!!.setItems(mainItems!!)
                postScreenBar(typeScreen, resources.getString(R.string.settings))
                if (updateGA) Analytics.getInstance().trackEvent(ReaderApp.getInstance(), "ScreenView", AnalyticsEvent.ApiRequestBuilder().setName("Settings").build())
            }
        }
    }

    /**
     * The bar title and screen number reach any listener only through the posted UpdateSettingsBar
     * event.
     */
    fun postScreenBar(typeScreen: Int, title: String) {
        UpdateSettingsBar(typeScreen, title).post()
    }

    /**
     * Affects handleBack only; showScreen and the event handlers still run while blocked.
     */
    fun setBlocked(blocked: Boolean) {
        this.blocked = blocked
    }

    /**
     * The stored theme int selects the list background through ThemeColors and is also passed to
     * the adapter as its selected position. For example, theme 1 gives the theme-1 background and
     * position 1.
     */
    private fun applyTheme() {
        val theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)
        val color = ThemeColors.getBackgroundColor(context, theme)
        recyclerView!!.setBackgroundColor(color)
        adapter!!.setSelectedPosition(theme)
    }

    companion object
}
