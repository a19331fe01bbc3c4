/*
 * Drives the main navigation drawer. This covers the toolbar toggle, a menu RecyclerView backed by
 * a SearchableSectionAdapter, the header artwork and a radio play/pause button. setupDrawer must
 * run before most other methods, because they dereference drawerLayout, drawerToggle, menuAdapter
 * and the header views with !!. Event-bus handlers rebuild the menu from ApiConfig.buildMenuInfo,
 * scroll to a chosen feed, or track the player service's status in isRadioOn. isRadioOn decides
 * the button icon and is saved and restored under the "is radion ON" bundle key. setTheme pushes a
 * theme to the menu items, the bottom panel, the toggle, the button and the header.
 */
package com

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.onesignal.OneSignal

import ru.belrolia.reader.R
import ru.belrolia.reader.activity.BaseActivity
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.data.menu.MenuInfoBundle
import ru.belrolia.reader4.event.HsUpdated
import ru.belrolia.reader4.event.feed.SelectedNewsTab
import ru.belrolia.reader4.event.settings.DoResetFeedsLists
import ru.belrolia.reader4.event.settings.DoResetMain
import ru.belrolia.reader4.event.sound_player.ServiceStatusAnswer
import ru.belrolia.reader4.service.SoundExoPlayerService
import ru.belrolia.reader4.ui.view.BottomMenuPanelView
import ru.belrolia.riadata.core.permissionHelper.PermissionUtilsKt.hasNotificationPermission

class MainDrawerController(
    private val activity: BaseActivity,
    private val toolbar: Toolbar,
    bundle: Bundle?
) {
    private var navHeaderBgImage: ImageView? = null
    private var navHeaderLayout: LinearLayout? = null
    private var bottomPanel: BottomMenuPanelView? = null
    private var menuRecyclerView: RecyclerView? = null
    private var drawerToggle: ActionBarDrawerToggle? = null
    private var drawerLayout: DrawerLayout? = null
    private var menuAdapter: SearchableSectionAdapter? = null
    /**
     * Stays -1 until setTheme is called. updateNavHeader treats every value except 1, including
     * -1, as the light header.
     */
    private var theme = -1
    private var radioFab: FloatingActionButton? = null
    /**
     * Set from the saved bundle, flipped by clicks, and corrected by ServiceStatusAnswer events.
     * It only chooses the button icon and which intent a click sends.
     */
    private var isRadioOn = false
    private var radioTextView: TextView? = null

    init {
        if (bundle != null) {
            // The key must match the one written in saveState, or the flag is lost across
            // recreation.
            isRadioOn = bundle.getBoolean("is radion ON")
        }
    }

    /**
     * Reacts only when a radio URL is configured for source 60. For an event on that URL, states
     * 30 or 20 mean on and 10 or 0 mean off, while any other state keeps the flag and still
     * redraws the icon. An event for another path whose prevPath was the radio URL means playback
     * moved away, so the flag is cleared.
     */
    fun onEventMainThread(event: ServiceStatusAnswer) {
        val isRadioStream = ApiConfig.getSourceUrl(60) ?: return
        if (isRadioStream.isEmpty()) {
            return
        }

        // Paths are compared case-insensitively, and an empty event path falls through to the
        // prevPath check.
        if (!TextUtils.isEmpty(event.path) && isRadioStream.equals(event.path, ignoreCase = true)) {
            if(event.state == 30 || event.state == 20) {
                isRadioOn = true
            }
            if(event.state == 10 || event.state == 0) {
                isRadioOn = false
            }
            updateRadioButton()
        } else if(isRadioStream.equals(event.prevPath, ignoreCase = true)) {
            isRadioOn = false
            updateRadioButton()
        }
    }

    fun unregisterEventBus() {
        if (EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().unregister(this)
        }
    }

    /**
     * The order matters here. The toggle must exist before updateDrawerToggle and the listeners,
     * and menuAdapter must exist before registering on the bus, since the refresh handlers use it
     * with !!.
     */
    fun setupDrawer() {
        drawerLayout = activity.findViewById(R.id.drawer_layout)
        drawerToggle = ActionBarDrawerToggle(
            activity, drawerLayout,
            toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        updateDrawerToggle()
        drawerLayout?.apply {
            addDrawerListener(drawerToggle!!)
            addDrawerListener(MenuDrawerListener())
        }
        // Called after the listeners are added so the indicator matches the drawer's current open
        // or closed state.
        drawerToggle!!.syncState()
        navHeaderBgImage = activity.findViewById(R.id.nav_header_bg_imageView)
        navHeaderLayout = activity.findViewById(R.id.nav_header_bg_layout)
        // Starts empty, and refreshMenu fills it at the end of this method.
        menuAdapter = SearchableSectionAdapter(ArrayList(), null)
        menuAdapter?.apply {
            setHighlightItemBackgroundColorEnabled(false)
            setSubItemsVisible(false)
            setMergeSubItems(true)
            visibleItemMarkerPosition = 0
            setDividersEnabled(false)
            setShowOtherSubItems(false)
            setSectionsCollapsible(false)
            setStoreClicks(false)
        }

        menuRecyclerView = activity.findViewById<RecyclerView?>(R.id.listView_mainmenu)?.apply {
            this.layoutManager =  LinearLayoutManager(activity)
            this.adapter = menuAdapter
            setHasFixedSize(true)
        }

        if (!EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().register(this)
        }

        bottomPanel = activity
            .findViewById<BottomMenuPanelView>(R.id.bottom_panel_main_menu)

        menuAdapter?.apply {
            setAnimationOnForwardScrolling(false)
            setDisplayHeadersAtStartUp(true)
            setAutoCollapseOnExpand(false)
        }

        radioFab = activity.findViewById(R.id.nav_header_radio_fab)
        radioTextView = activity.findViewById(R.id.ui_nav_header_main_radio_text_view)
        // The presence of this URL decides whether the radio controls are shown at all. The click
        // listener captures the value read here.
        val isRadioStream = ApiConfig.getSourceUrl(60)

        if (isRadioStream.isNullOrEmpty()) {
            radioTextView?.visibility = View.GONE
            // The layout must contain nav_header_radio_fab, because this line dereferences it with
            // !! in both branches.
            radioFab!!.visibility = View.GONE
        } else {
            radioTextView?.visibility = View.VISIBLE
            radioFab!!.visibility = View.VISIBLE
            radioFab?.setImageResource(R.drawable.ic_fab_radio_play_w_theme)
            radioFab?.rippleColor =
                activity.resources.getColor(R.color.date_black_sheme)
            radioFab?.setOnClickListener { v: View -> onRadioButtonClicked(isRadioStream, v) }
            radioTextView?.typeface = TypefaceProvider.getInstance().getHeaderTypeface()
        }

        // run() executes synchronously on the calling thread, so this behaves as a direct
        // refreshMenu call.
        Runnable { refreshMenu() }.run()
        // Brings the icon and header in line with the restored isRadioOn and the current theme.
        updateRadioButton()
        updateNavHeader()
    }

    fun saveState(outPersistentState: Bundle) {
        outPersistentState.putBoolean("is radion ON", isRadioOn)
    }

    /**
     * Takes the color context from the RecyclerView itself and does nothing if the view was not
     * found.
     */
    fun applyBackgroundColor(theme: Int) {
            menuRecyclerView?.setBackgroundColor(
                ThemeColors.getMenuBackgroundColor(menuRecyclerView?.context, theme)
            )
    }

    fun selectFeed(pFeedId: String) {
        menuAdapter!!.showItemById(pFeedId)
    }

    /**
     * BaseItem gets the theme before notifyDataSetChanged, so rebound menu rows are drawn with the
     * new theme.
     */
    fun setTheme(theme: Int) {
        this.theme = theme
        BaseItem.setCurrentTheme(theme)
        applyBackgroundColor(theme)
        bottomPanel?.setTheme(theme)
        if (menuAdapter != null) {
            menuAdapter!!.notifyDataSetChanged()
        }
        updateDrawerToggle()
        // updateRadioButton reads "settings_theme" from stored settings, not this.theme. The
        // stored value must already match for the button and the header to agree.
        updateRadioButton()
        updateNavHeader()
    }

    fun updateNavHeader() {
        if (theme == 1) {
            navHeaderLayout!!.setBackgroundColor(activity.resources.getColor(R.color.nav_bar_menu_transparent_b_theme))
            navHeaderBgImage!!.setImageResource(R.drawable.ic_drawer_bg_dark)
        } else {
            navHeaderLayout!!.setBackgroundColor(activity.resources.getColor(R.color.nav_bar_menu_transparent_w_theme))
            navHeaderBgImage!!.setImageResource(R.drawable.ic_drawer_bg)
        }
    }

    /**
     * A null items list leaves the current menu unchanged. Otherwise the whole data set is
     * replaced and redrawn.
     */
    fun refreshMenu() {
        var menuInfo: MenuInfoBundle = ApiConfig.buildMenuInfo()
        menuAdapter!!.setDisplayHeadersAtStartUp(true)
        if (menuInfo.items != null) {
            menuAdapter!!.updateDataSet(menuInfo.items)
            menuAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Worked table: on with theme 0 gives pause_w, on with another theme gives pause_b, off with
     * theme 0 gives play_w, and off with another theme gives play_b.
     */
    fun updateRadioButton() {
        var resId = R.drawable.ic_fab_radio_play_w_theme
        val theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)

        if (isRadioOn) {
            resId = if (theme == 0) {
                R.drawable.ic_fab_radio_pause_w_theme
            } else {
                R.drawable.ic_fab_radio_pause_b_theme
            }
        } else if (theme != 0) {
            resId = R.drawable.ic_fab_radio_play_b_theme
        }

        radioFab?.setImageResource(resId)
    }

    /**
     * Without notification permission it only prompts through OneSignal and returns, leaving the
     * flag and the player untouched. Otherwise it flips isRadioOn before the service confirms
     * anything, and later ServiceStatusAnswer events can correct it.
     */
    private fun onRadioButtonClicked(isRadioStream: String, v: View) {
        if(!hasNotificationPermission(v.context)) {
            OneSignal.promptForPushNotifications(true)
            return
        }
        isRadioOn = !isRadioOn

        if(isRadioOn) {
            val intent = Intent(v.context, SoundExoPlayerService::class.java)
            // The start intent carries the stream as its data URI plus a radio flag. It also
            // carries the header caption as the track name when that caption is non-empty.
            intent.putExtra(SoundExoPlayerService.isRadioStream, true)
            intent.setAction("music.action.start")
            intent.data = Uri.parse(isRadioStream)
            if (!TextUtils.isEmpty(radioTextView?.text)) {
                intent.putExtra(SoundExoPlayerService.nameOfTrack, radioTextView?.text)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.context.startForegroundService(intent)
            } else {
                v.context.startService(intent)
            }
        } else {
            val intent = Intent(v.context, SoundExoPlayerService::class.java)
            intent.setAction("music.action.stop")
            // The stop request is also sent through startForegroundService on API 26 and above,
            // matching the start path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.context.startForegroundService(intent)
            } else {
                v.context.startService(intent)
            }
        }

        updateRadioButton()
    }

    fun onEventMainThread(event: HsUpdated?) {
        refreshMenu()
    }

    fun onEventMainThread(event: DoResetFeedsLists?) {
        refreshMenu()
    }

    fun onEventMainThread(event: DoResetMain?) {
        refreshMenu()
    }

    /**
     * Scrolls the menu to the tab's feed and needs setupDrawer to have run.
     */
    fun onEventMainThread(event: SelectedNewsTab) {
        StringBuilder().append("SelectedNewsTab feedId:").append(event.feedId)
        menuAdapter!!.showItemById(
            event.feedId
        )
    }

    fun closeDrawer() {
        drawerLayout!!.closeDrawer(GravityCompat.START)
    }

    /**
     * Returns false before setupDrawer has run, rather than failing like the other drawer methods.
     */
    fun isDrawerOpen(): Boolean {
        if (drawerLayout != null) {
            if (drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
                return true
            }
        }
        return false
    }

    /**
     * Keeps the drawer closed and blocks opening it by swipe until unlockDrawer is called.
     */
    fun lockDrawer() {
        drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun unlockDrawer() {
        drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * -1 is 0xFFFFFFFF in ARGB, which is fully opaque. It is applied whatever the current theme.
     */
    fun updateDrawerToggle() {
        // White drawer toggle icon
        drawerToggle!!.drawerArrowDrawable.color = -1
    }

    companion object {
        private val TAG: String = MainDrawerController::class.java.simpleName
    }
}
