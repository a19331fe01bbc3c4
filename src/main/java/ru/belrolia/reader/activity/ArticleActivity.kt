/*
 * Shows one full article as a list of body items in a RecyclerView, with a toolbar menu, a side
 * drawer and in-screen navigation to linked articles, tags and comments. onCreate reads the intent
 * extras into articleId, issuer, url and a source code. It then either loads at once or first runs
 * LoadArticlesTask and waits for the matching BaseStateEvent. Article requests go through
 * ArticleFeedLoader with a CallbackEvent whose eventId is kept in callbackId; the matching
 * onEventMainThread handler reads the stored article from ApiEngineHelper and fills the adapter.
 * ArticleNavigator holds the visited articles so the back key can step to the previous one instead
 * of closing. The progress view, favoriteBusy and the two callback ids are shared state that the
 * event handlers reset once a matching result arrives.
 */
package ru.belrolia.reader.activity

import androidx.core.graphics.drawable.DrawableCompat
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.ActivityStarter
import com.AnalyticsEvent
import com.Analytics
import com.ArticleDataListener
import com.ArticleFeedLoader
import com.ArticleLinkListener
import com.ArticleLoadTask
import com.ArticleNavigator
import com.ArticleBodyAdapter
import com.CommentStore
import com.DeprecatedAppHelper
import com.EventBusManager
import com.FavoriteOperationThread
import com.FontSizeUtils
import com.ApiConfig
import com.IncisionDialog
import com.LoadArticlesTask
import com.MainDrawerController
import com.PopularCommentsViewHolder
import com.ResourceReleaser
import com.ArticleIntentUtils
import com.TagSelectionListener
import com.google.android.material.snackbar.Snackbar
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleFull
import ru.belrolia.reader4.data.article.IBodyItem
import ru.belrolia.reader4.data.article.TagItem
import ru.belrolia.reader4.data.article.body.CommentsBodyItem
import ru.belrolia.reader4.data.article.body.LinkedArticleItem
import ru.belrolia.reader4.event.BaseStateEvent
import ru.belrolia.reader4.event.CallbackEvent
import ru.belrolia.reader4.event.FavoriteOperationFinishedEvent
import ru.belrolia.reader4.event.FullArticleEvent
import ru.belrolia.reader4.event.IncisionDataExpandEvent
import ru.belrolia.reader4.event.TagCallbackEvent
import ru.belrolia.reader4.event.comments.IncomingPopularCommentsResult
import ru.belrolia.reader4.event.feed.SelectedNewsTab
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationFinishedEvent
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationStartedEvent
import ru.belrolia.reader4.event.settings.DoResetStyle
import ru.belrolia.reader4.ui.gallery.GalleryFragment
import ru.belrolia.reader4.ui.view.ProgressView
import ru.belrolia.reader4.ui.view.SmoothLinearLayoutManager

/**
 * Activity with full article
 */
class ArticleActivity : BaseActivity(), ArticleLinkListener, TagSelectionListener {
    /**
     * Created in onCreate right after setSupportActionBar; most later uses dereference it with !!,
     * so those methods rely on onCreate having run first.
     */
    private var menuHelper: MainDrawerController? = null
    private var article: ArticleFull? = null

    private var incisionDialog: IncisionDialog? = null

    private var listener: ArticleDataListener? = null
    private var mainList: RecyclerView? = null
    private var adapter: ArticleBodyAdapter? = null
    private var progressView: ProgressView? = null
    private var toolbar: Toolbar? = null

    /**
     * Assigned only from the intent in onCreate and read only by the share and typo-report
     * actions; following a link does not change it.
     */
    private var title: String? = null
    /**
     * Identity of the article currently shown. It is overwritten by link selection, back
     * navigation, CallbackEvent results and FullArticleEvent, and every load call reads these
     * fields at call time.
     */
    private var articleId: String? = null
    private var issuer: String? = null

    private var url: String? = null

    /**
     * Source code handed to ArticleNavigator and ArticleLoadTask. onArticleLinkSelected maps it to
     * a follow-up value, and back navigation replaces it with the stored entry's value.
     */
    private var articleSource = 0
    /**
     * Set only in onCreate, unlike articleSource. Back navigation and openFeed branch on it.
     */
    private var sourceType = 0
    /**
     * Id of the article request whose CallbackEvent this screen will accept; results carrying any
     * other eventId are ignored by the handler.
     */
    private var callbackId: Long = 0
    /**
     * Same role as callbackId, but for tag feed requests started from onTagSelected.
     */
    private var tagCallbackId: Long = 0
    /**
     * -1 means the theme setting has not been read yet. applyTheme reads it only in that case, so
     * the menu switches assign it before applying.
     */
    private var themeMode = -1
    /**
     * First visible list position restored from the saved state; -1 means none.
     * scheduleScrollRestore consumes it once.
     */
    private var scrollPosition = -1

    /**
     * Blocks a second add or remove favorite request until FavoriteOperationFinishedEvent clears
     * it.
     */
    private var favoriteBusy: Boolean = false
    /**
     * Taken from the intent. loadArticle uses it to choose between building from the already
     * loaded data and requesting from the server.
     */
    private var isArticleLoaded: Boolean = false
    /**
     * The exact instance passed to LoadArticlesTask. The BaseStateEvent handler compares incoming
     * events against it to ignore events it did not start.
     */
    private var stateEvent: BaseStateEvent? = null

    private var actionBarSpacer: View? = null

    override fun onCreate(pSavedState: Bundle?) {
        super.onCreate(pSavedState)

        setContentView(R.layout.activity_article)
        // A null bundle or a missing key both give -1, meaning no position to restore.
        scrollPosition = pSavedState?.getInt(SCROLLING_POSITION, -1) ?: -1

        // Init progress view
        progressView = findViewById(R.id.activity_progress_view)
        // The progress view stays stopped and hidden until a load, favorite or tag request shows
        // it.
        progressView?.setTheme(0)
        progressView?.stop()
        progressView?.visibility = View.GONE

        val rootContainer = findViewById<View>(R.id.container_main)
        // A stored theme of 0 gives a white background; any other value gives black.
        val themeType = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)
        if (themeType == 0) {
            rootContainer.setBackgroundColor(Color.WHITE)
        } else {
            rootContainer.setBackgroundColor(Color.BLACK)
        }

        actionBarSpacer = findViewById(R.id.actionBarSizeTopMargin)
        actionBarSpacer?.visibility = View.GONE

        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = ""

        // The toolbar must be installed as the action bar before MainDrawerController receives it.
        // The !! requires R.id.toolbar to exist in activity_article.
        setSupportActionBar(toolbar)
        menuHelper = MainDrawerController(this, toolbar!!, pSavedState)
        menuHelper!!.setupDrawer()
        val overflowIcon = toolbar?.overflowIcon
        if (overflowIcon != null) {
            // The drawable is wrapped and mutated before tinting, so the white tint applies only
            // to this toolbar's copy of the overflow icon.
            val wrapped = DrawableCompat.wrap(overflowIcon)
            DrawableCompat.setTint(wrapped.mutate(), Color.WHITE)
            toolbar?.overflowIcon = wrapped
        }

        // Read parameters
        val intent = intent
        articleId = intent.getStringExtra("ArticleId")
        issuer = intent.getStringExtra("Issuer")
        url = intent.getStringExtra("Url")
        isArticleLoaded = intent.getBooleanExtra(
            "isArticleLoaded", false
        )
        title = intent.getStringExtra("Title")

        // a little trick. We determine source of start activity by article article_parent_source
        if (intent.getBooleanExtra("isFromWidget", false)) {
            sourceType = 80
            articleSource = 80

            val builder =
                AnalyticsEvent.ApiRequestBuilder()
            if (!TextUtils.isEmpty(articleId)) {
                builder.setArticleId(articleId!!)
            }
            Analytics.getInstance()
                .trackEvent(ReaderApp.getInstance(), "WIDGET_OPEN", builder.build())
        } else if (intent.getIntExtra(
                "article_parent_source",
                0
            ) == 60
        ) {
            // A parent source of 60 becomes 120 here. Any launch that is neither from the widget
            // nor from source 60 uses 0.
            sourceType = 120
            articleSource = 120
        } else {
            sourceType = 0
            articleSource = 0
        }

        // The serialized article is read only for a widget launch with isArticleLoaded set, or for
        // parent source 60. The cast requires the fullOneArticle extra to hold an ArticleFull in
        // those cases.
        if (80 == sourceType && isArticleLoaded
            || intent.getIntExtra(
                "article_parent_source",
                0
            ) == 60
        ) {
            article = intent.getSerializableExtra("fullOneArticle") as ArticleFull
        }

        // The check keeps a recreated or re-entered activity from registering twice. onDestroy
        // undoes it.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this)
        }

        mainList = findViewById(R.id.main_list)
        // setHasFixedSize tells the list that item changes do not alter its own size, so the
        // adapter's full refreshes do not trigger a layout of the RecyclerView itself.
        mainList?.layoutManager = SmoothLinearLayoutManager(this)
        mainList?.setHasFixedSize(true)
        adapter = ArticleBodyAdapter(this)
        mainList?.adapter = adapter
        mainList?.setWillNotDraw(false)

        // When the handshake data is ready the article loads immediately. Otherwise the drawer is
        // locked, progress is shown and LoadArticlesTask runs with a fresh stateEvent;
        // onEventMainThread(BaseStateEvent) resumes with loadArticle on success.
        val savedState = ApiConfig.isHandshakeLoaded()
        if (savedState) {
            loadArticle()
        } else {
            menuHelper!!.lockDrawer()
            progressView?.visibility = View.VISIBLE
            progressView?.start()
            stateEvent = BaseStateEvent()
            LoadArticlesTask(stateEvent!!)
                .executeOnNamedExecutor(LoadArticlesTask::class.java.simpleName, null as Void?)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The last argument tells the menu whether a URL is available, which the browser, share
        // and copy actions depend on.
        inflateArticleMenu(
            menu,
            issuer,
            articleId,
            !TextUtils.isEmpty(url)
        )
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Add favorite returns early while a favorite request is running. Otherwise it marks
            // busy, shows progress and starts FavoriteOperationThread with 1; issuer and articleId
            // must both be set.
            R.id.menu_action_toolbar_add_favourite -> if (favoriteBusy) {
                return true
            } else {
                favoriteBusy = true
                progressView!!.visibility = View.VISIBLE
                progressView!!.start()
                FavoriteOperationThread(
                    issuer!!, articleId!!,
                    1
                ).start()
                // The analytics event is sent right after the thread starts, not after the
                // favorite result arrives.
                if (!TextUtils.isEmpty(articleId)) {
                    val builder =
                        AnalyticsEvent.ApiRequestBuilder()
                    builder.setArticleId(articleId!!)
                    Analytics.getInstance()
                        .trackEvent(
                            ReaderApp.getInstance(),
                            "ArticleBecomeFavorite",
                            builder.build()
                        )
                }
                return true
            }
            // Remove favorite follows the same busy guard and progress path, passing 2 and sending
            // no analytics event.
            R.id.menu_action_toolbar_remove_favourite -> if (favoriteBusy) {
                return true
            } else {
                favoriteBusy = true
                progressView!!.visibility = View.VISIBLE
                progressView!!.start()
                FavoriteOperationThread(
                    issuer!!, articleId!!,
                    2
                ).start()
                return true
            }
            R.id.menu_action_toolbar_change_font_size -> {
                // The settings screen is opened at its font section through an ActivityStarter
                // posted to the main handler, not started directly from here.
                val intent =
                    ActivityStarter.Builder(SettingsActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putBoolean("OPEN_FONTS_SETTINGS", true)
                        .build()
                ReaderApp.getInstance().getMainHandler().post(intent)
                return true
            }
            R.id.menu_action_toolbar_open_browser -> {
                // Every action that needs the URL silently consumes the click when url is empty.
                if (TextUtils.isEmpty(url)) {
                    return true
                }
                ArticleIntentUtils.openInBrowser(this, url!!)
                return true
            }
            R.id.menu_action_toolbar_share -> {
                if (TextUtils.isEmpty(title)) {
                    return true
                }
                if (TextUtils.isEmpty(url)) {
                    return true
                }
                // The share analytics event is sent only when ArticleIntentUtils.share reports
                // success; the typo report below follows the same rule.
                if (!ArticleIntentUtils.share(this, title!!, url!!)) {
                    return true
                }

                if (!TextUtils.isEmpty(articleId)) {
                    val builder =
                        AnalyticsEvent.ApiRequestBuilder()
                    builder.setArticleId(articleId!!)
                    Analytics.getInstance()
                        .trackEvent(
                            ReaderApp.getInstance(),
                            "ArticleShare",
                            builder.build()
                        )
                }
                return true
            }
            R.id.menu_action_toolbar_typo_error -> {
                if (TextUtils.isEmpty(title)) {
                    return true
                }
                if (TextUtils.isEmpty(url)) {
                    return true
                }
                if (!ArticleIntentUtils.reportTypo(
                        this,
                        title!!, url!!
                    )
                ) {
                    return true
                }
                if (!TextUtils.isEmpty(articleId)) {
                    val builder =
                        AnalyticsEvent.ApiRequestBuilder()
                    builder.setArticleId(articleId!!)
                    Analytics.getInstance().trackEvent(
                        ReaderApp.getInstance(),
                        "ArticleReportError",
                        builder.build()
                    )
                }
                return true
            }
            // Without an article id or issuer the item is passed on to super, not consumed.
            R.id.menu_action_toolbar_open_comments -> {
                if (TextUtils.isEmpty(articleId)) {
                    return super.onOptionsItemSelected(item)
                }
                if (TextUtils.isEmpty(issuer)) {
                    return super.onOptionsItemSelected(item)
                }
                // The fetch runs on a new thread. issuer and articleId are read when the thread
                // runs, not when the item is clicked. The posted result reaches
                // onEventMainThread(IncomingPopularCommentsResult), which drops it if articleId
                // has changed since.
                val thread = Thread {
                    val currentIssuer = issuer
                    val currentArticleId = articleId
                    val response = CommentStore.fetchTopComments(currentIssuer!!, currentArticleId!!, 2)
                    IncomingPopularCommentsResult(
                        currentArticleId,
                        true, response
                    ).post()
                }
                thread.start()
                return true
            }
            R.id.menu_action_toolbar_copy_link_of_article -> {
                if (TextUtils.isEmpty(url)) {
                    return true
                }
                // The URL is passed as both arguments of copyLink.
                FontSizeUtils.copyLink(url!!, url!!)
                return true
            }
            // The white theme is applied through DoResetStyle, whose handler in this class rereads
            // the stored setting and calls applyTheme; invalidateOptionsMenu rebuilds the menu
            // afterwards.
            R.id.menu_action_toolbar_switch_to_white -> {
                ApiEngineHelper.getInstance().putIntValue("settings_theme", 0)
                themeMode = 0
                DoResetStyle().post()
                invalidateOptionsMenu()
                return true
            }
            // The black theme stores 1 and applies it directly, without posting DoResetStyle.
            R.id.menu_action_toolbar_switch_to_black -> {
                ApiEngineHelper.getInstance()
                    .putIntValue("settings_theme", 1)
                themeMode = 1
                applyTheme()
                invalidateOptionsMenu()
                return true
            }
        }
        // Menu items not matched above go to the base activity, which includes the drawer toggle
        // handling done there.
        return super.onOptionsItemSelected(item)
    }

    public override fun onPause() {
        // Pending values and the opened-article record are committed before super.onPause.
        ApiEngineHelper.getInstance().commitDutyValues()
        ApiEngineHelper.getInstance().commitOpenedArticle(ReaderApp.getInstance())

        super.onPause()
    }

    /**
     * Called after style resetting
     */
    private fun onStyleApplied() {
        // empty
    }

    /**
     * Dialog shown when the state request fails. Offers users to retry it
     */
    private fun showRetryDialog() {
        // Theme 1 selects the dark dialog style; any other value keeps the light one. Retry
        // re-runs the state request through retryLoading, and the negative button closes the
        // activity.
        val themeType =
            ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)
        val res = resources
        var dialogTheme = R.style.Base_Theme_AppCompat_Light
        if (themeType == 1) {
            dialogTheme = R.style.Base_AlertDialog_AppCompat
        }
        AlertDialog.Builder(ContextThemeWrapper(this, dialogTheme))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(res.getString(2131886118))
            .setMessage(res.getString(2131886598))
            .setPositiveButton(
                res.getString(2131886864)
            ) { _, _ -> retryLoading() }
            .setNegativeButton(res.getString(2131886591)) { _, _ -> finish() }
            .show()
    }

    /**
     * Dialog for problems with loading full article. Offers users to retry
     * articles loading
     */
    private fun showLoadErrorDialog(
        pIdLoading: String,
        pIssuerLoading: String,
        pUrlLoading: String
    ) {
        val themeType = ApiEngineHelper.getInstance()
            .getIntValue("settings_theme", 0)
        val res = resources
        var dialogTheme = R.style.Base_Theme_AppCompat_Light
        if (themeType == 1) {
            dialogTheme = R.style.Base_AlertDialog_AppCompat
        }
        AlertDialog.Builder(ContextThemeWrapper(this, dialogTheme))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(res.getString(2131886118))
            .setMessage(res.getString(2131886598))
            .setPositiveButton(
                res.getString(2131886864)
            ) { _, _ ->
                if (!TextUtils.isEmpty(pIdLoading)) {
                    // callbackId is set before the request, so the CallbackEvent handler accepts
                    // this retry's result. An empty id makes the retry button only close the
                    // dialog.
                    callbackId = pIdLoading.hashCode().toLong()
                    ArticleFeedLoader.getInstance()
                        .loadFeedWithCallback(
                            pIdLoading, pIssuerLoading, pUrlLoading, false, CallbackEvent(
                                callbackId
                            )
                        )
                }
            }
            .setNegativeButton(res.getString(2131886591)) { _, _ -> finish() }
            .show()
    }

    /**
     * SnackBar for problems with loading full article. Offers users to retry
     * articles loading
     */
    private fun showRetrySnackbar(
        pIdLoading: String?,
        pIssuerLoading: String?,
        pUrlLoading: String?
    ) {
        // The snackbar is anchored to mainList. Its retry sends the snackbar flag, so another
        // failure of the same request shows a snackbar again rather than a dialog.
        Snackbar.make(
            mainList!!, 2131886393,
            Snackbar.LENGTH_SHORT
        )
            .setAction(2131886803) {
                callbackId = pIdLoading.hashCode().toLong()
                ArticleFeedLoader.getInstance()
                    .loadFeedWithCallback(
                        pIdLoading!!, pIssuerLoading!!, pUrlLoading!!, false, CallbackEvent(
                            callbackId, true
                        )
                    )
            }.show()
    }

    /**
     * Load article
     */
    private fun loadArticle() {
        // Nothing loads without both id and issuer. Both branches also dereference url with !!, so
        // url must be set as well.
        if (TextUtils.isEmpty(articleId) || TextUtils.isEmpty(issuer)) {
            return
        }
        // The preloaded path builds the listener once and posts ArticleLoadTask to the main
        // handler with a 200 ms delay. Every other case requests the article from the server and
        // reports failure with a snackbar.
        if (isArticleLoaded) {
            createArticleListener()
            val thread = ArticleLoadTask(
                article,
                articleId!!,
                issuer!!, url!!, articleSource, listener
            )
            ReaderApp.getInstance().getMainHandler().postDelayed(thread, 200)
        } else {
            loadArticleFromServer(true)
        }
    }

    /**
     * Prepare listener for the preloaded article
     */
    private fun createArticleListener() {
        // The listener is built once and reused for every later preloaded load.
        if (listener != null) {
            return
        }
        listener = object : ArticleDataListener {

            override fun onLoadingStarted(
                pIdLoading: String,
                pIssuerLoading: String, pUrlLoading: String
            ) {
                showLoadErrorDialog(pIdLoading, pIssuerLoading, pUrlLoading)
            }

            // onBodyLoaded sends a ScreenView event and replaces the adapter's mode and items. It
            // then refreshes the whole list and applies any pending scroll position.
            override fun onBodyLoaded(pDataList: ArrayList<IBodyItem>, articleType: String) {
                if (!TextUtils.isEmpty(articleId)) {
                    val builder =
                        AnalyticsEvent.ApiRequestBuilder()
                    builder.setArticleId(articleId!!)
                    builder.setCategory("Article")
                    Analytics.getInstance()
                        .trackEvent(
                            ReaderApp.getInstance(),
                            "ScreenView", builder.build()
                        )
                }
                adapter!!.mode = articleType
                adapter!!.items = pDataList
                adapter!!.notifyDataSetChanged()
                scheduleScrollRestore()
            }

            // Lets the load task set callbackId so that its CallbackEvent passes the id check in
            // the result handler.
            override fun setCallbackId(pCallbackId: Long) {
                callbackId = pCallbackId
            }

            override fun getSourceType(): Int {
                return sourceType
            }
        }
    }

    /**
     * Try to load article through the feed loader
     *
     * @param pUseSnack show a snackbar instead of a dialog on failure
     */
    private fun loadArticleFromServer(pUseSnack: Boolean) {
        // The entry is pushed with its loaded flag false before the request is sent. Back
        // navigation later reads that flag to decide whether to re-request.
        ArticleNavigator.getInstance().pushArticle(
            articleId!!, issuer!!, url!!, 0,
            false, articleSource
        )
        // The id is derived from the article id, so two requests for the same article share one
        // callbackId, and a result for either is accepted. Example: two loads of the same id both
        // expect that id's hashCode.
        callbackId = articleId.hashCode().toLong()

        ArticleFeedLoader.getInstance()
            .loadFeedWithCallback(
                articleId!!, issuer!!, url!!, false, CallbackEvent(
                    callbackId, pUseSnack
                )
            )
    }

    /**
     * Retry the state request
     */
    private fun retryLoading() {
        // The existing stateEvent is reused when present, so the BaseStateEvent handler's
        // comparison still matches after a retry.
        progressView!!.visibility = View.VISIBLE
        progressView!!.start()
        if (stateEvent == null) {
            stateEvent = BaseStateEvent()
        }
        LoadArticlesTask(stateEvent!!)
            .executeOnNamedExecutor(LoadArticlesTask::class.java.simpleName, null as Void?)
    }

    override fun onStop() {
        super.onStop()
        // The dialog is dismissed and dropped on stop, so the next IncisionDataExpandEvent creates
        // a fresh one.
        if (incisionDialog != null) {
            incisionDialog!!.dismiss()
            incisionDialog = null
        }
    }

    override fun onDestroy() {
        // Unregistering first stops event handlers from touching the adapter and views while they
        // are released below.
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this)
        }
        adapter?.onDestroy()
        ResourceReleaser.release()
        menuHelper!!.unregisterEventBus()
        super.onDestroy()
    }

    /**
     * Back is handled on key up. Returning true keeps super.onKeyUp from processing the key, so
     * the activity closes only through the finish calls below.
     */
    override fun onKeyUp(pKeyCode: Int, event: KeyEvent): Boolean {
        when (pKeyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The gallery may consume the back key
                if (supportFragmentManager.findFragmentByTag(GalleryFragment::class.java.name)?.isVisible == true) return true

                if (menuHelper!!.isDrawerOpen()) {
                    menuHelper!!.closeDrawer()
                    return true
                }

                // The current entry is removed before previous is read. With no previous entry the
                // activity finishes; otherwise the fields are switched to that entry.
                ArticleNavigator.getInstance().removeCurrent()
                val previous = ArticleNavigator.getInstance().previous
                if (previous == null) {
                    finish()
                } else {
                    articleId = previous.articleId
                    issuer = previous.issuer
                    url = previous.url
                    articleSource = previous.articleSource
                    // A previous entry marked as loaded is restored from local data after a 100 ms
                    // delay. An unloaded one is re-requested through loadArticleFromServer(false),
                    // which reports failure with a dialog.
                    if (previous.isArticleLoaded) {
                        val handler = ReaderApp.getInstance().getMainHandler()
                        handler.postDelayed({
                            // For widget launches the restored body is taken from the article
                            // field read from the intent in onCreate. If that field has no body,
                            // the entry is pushed as unloaded and requested from the server with
                            // the snackbar flag.
                            if (80 == sourceType) {
                                if (article != null && article!!.body != null && !article!!.body
                                        .isEmpty()
                                ) {
                                    ArticleNavigator.getInstance()
                                        .pushArticle(
                                            articleId!!, issuer!!, url!!, 0,
                                            true, articleSource
                                        )
                                    if (!TextUtils.isEmpty(articleId)) {
                                        val builder =
                                            AnalyticsEvent.ApiRequestBuilder()
                                        builder.setArticleId(articleId!!)
                                        builder.setArticleType(article!!.type)
                                        builder.setCategory("Article")
                                        Analytics.getInstance().trackEvent(
                                            ReaderApp.getInstance(),
                                            "ScreenView", builder.build()
                                        )
                                    }
                                    adapter!!.items = article!!.body
                                    adapter!!.notifyDataSetChanged()
                                    scheduleScrollRestore()
                                    return@postDelayed
                                }
                                ArticleNavigator.getInstance()
                                    .pushArticle(
                                        articleId!!, issuer!!, url!!, 0,
                                        false, articleSource
                                    )

                                callbackId = articleId.hashCode().toLong()

                                ArticleFeedLoader.getInstance()
                                    .loadFeedWithCallback(
                                        articleId!!, issuer!!, url!!, false, CallbackEvent(
                                            callbackId, true
                                        )
                                    )
                            } else {
                                // For every other source the article is read from ApiEngineHelper
                                // storage. When it is missing or has an empty body, the entry is
                                // still pushed and the error dialog offers a reload.
                                val finalArticle =
                                    ApiEngineHelper.getInstance()
                                        .getOneArticle(
                                            ReaderApp.getInstance(),
                                            issuer!!,
                                            articleId!!
                                        )
                                if (finalArticle == null || finalArticle.body == null || finalArticle
                                        .body.isEmpty()
                                ) {
                                    ArticleNavigator.getInstance()
                                        .pushArticle(
                                            articleId!!, issuer!!, url!!,
                                            0, true, articleSource
                                        )
                                    showLoadErrorDialog(articleId!!, issuer!!, url!!)
                                    return@postDelayed
                                }
                                // On success the entry is pushed as loaded, a ScreenView is
                                // tracked and the body replaces the list. invalidateOptionsMenu
                                // then rebuilds the menu for the restored article.
                                ArticleNavigator.getInstance()
                                    .pushArticle(
                                        articleId!!, issuer!!, url!!, 0,
                                        true, articleSource
                                    )
                                if (!TextUtils.isEmpty(articleId)) {
                                    val builder =
                                        AnalyticsEvent.ApiRequestBuilder()
                                    builder.setArticleId(articleId!!)
                                    builder.setArticleType(finalArticle.type)
                                    builder.setCategory("Article")
                                    Analytics.getInstance().trackEvent(
                                        ReaderApp.getInstance(),
                                        "ScreenView", builder.build()
                                    )
                                }
                                markArticleAsOpened(finalArticle)
                                adapter!!.items = finalArticle.body
                                adapter!!.notifyDataSetChanged()
                                scheduleScrollRestore()
                                invalidateOptionsMenu()
                            }
                        }, 100)
                    } else {
                        loadArticleFromServer(false)
                    }
                }
                return true
            }
        }
        return super.onKeyUp(pKeyCode, event)
    }

    public override fun onResume() {
        // The theme is reapplied on every resume, so a change made in another screen takes effect
        // when the user returns here.
        super.onResume()
        applyTheme()
        DeprecatedAppHelper.scheduleDeprecatedDialog(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (menuHelper != null) {
            menuHelper!!.saveState(outState)
        }

        // The cast requires the list to keep the SmoothLinearLayoutManager set in onCreate. A
        // value of -1, as with no visible items, is not saved, so a restore then starts from the
        // top.
        val manager = mainList?.layoutManager as SmoothLinearLayoutManager
        val scrollPosition = manager.findFirstVisibleItemPosition()
        if (scrollPosition > -1) {
            outState.putInt(SCROLLING_POSITION, scrollPosition)
        }
    }

    private fun applyTheme() {
        // The stored setting is read only while themeMode is still -1. Callers that change the
        // theme assign themeMode first.
        if (themeMode == -1) {
            themeMode = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)
        }

        // The adapter refresh redraws every bound item with the new theme.
        if (adapter != null) {
            adapter!!.setTheme(themeMode)
            adapter!!.notifyDataSetChanged()
        }

        if (menuHelper != null) {
            menuHelper!!.setTheme(themeMode)
        }

        onStyleApplied()
    }

    fun onEventMainThread(@Suppress("UNUSED_PARAMETER") pEvent: DoResetStyle?) {
        // Always rereads the setting, so a theme stored by any other screen before this event is
        // posted overrides the local value.
        themeMode = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)
        applyTheme()
    }

    override fun onTagSelected(tagItem: TagItem) {
        // Adding the current time gives repeated selections of the same tag distinct ids. Example:
        // a hash of 5 at time 1000 gives 1005, so only the latest request's TagCallbackEvent
        // passes the check.
        tagCallbackId = tagItem.hashCode() + System.currentTimeMillis()
        progressView?.visibility = View.VISIBLE
        progressView?.start()
        ArticleFeedLoader.getInstance()
            .loadTagFeed(TagCallbackEvent(tagCallbackId, tagItem))
    }

    override fun onArticleLinkSelected(pData: LinkedArticleItem) {
        // Links without an id, issuer or URL are ignored. The current fields are left untouched in
        // that case.
        if (TextUtils.isEmpty(pData.linkedArticleId) || TextUtils.isEmpty(
                pData
                    .linkedArticleIssuer
            ) || TextUtils.isEmpty(pData.url)
        ) {
            return
        }
        articleId = pData.linkedArticleId
        issuer = pData.linkedArticleIssuer
        url = pData.url
        // The time term makes this id differ from the hashCode-only id used by
        // loadArticleFromServer. As a result, a late result from an earlier request for the same
        // article is ignored.
        callbackId = pData.linkedArticleId.hashCode() + System.currentTimeMillis()

        // Set article source
        articleSource = when (articleSource) {
            // Each pair of codes maps to the second member of the pair, so repeated link hops keep
            // the same value. Example: 60 becomes 70 and 70 stays 70; any unlisted code becomes 0.
            60, 70 -> 70
            20, 30 -> 30
            40, 50 -> 50
            120, 130 -> 130
            80, 90 -> 90
            100, 110 -> 110
            else -> 0
        }
        progressView!!.visibility = View.VISIBLE
        progressView!!.start()
        ArticleFeedLoader
            .getInstance().loadFeedWithCallback(
                articleId!!, issuer!!, url!!, false, CallbackEvent(
                    callbackId, true
                )
            )
    }

    /**
     * Open feed by feed's id
     *
     * @param pFeedId id of the feed to open
     */
    fun openFeed(pFeedId: String) {
        // When the article came in preloaded and the source is none of 80, 120 or 130, the feed
        // tab is selected through a delayed SelectedNewsTab and this screen closes. Otherwise
        // SplashActivity is started with the feed id before closing.
        if (isArticleLoaded && sourceType != 80
            && sourceType != 120
            && sourceType != 130
        ) {
            SelectedNewsTab(pFeedId).postDelayed(100)
            finish()
            return
        }
        val intent = ActivityStarter.Builder(
            SplashActivity::class.java
        )
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            .putString(
                "feed_id", pFeedId
            )
            .build()
        ReaderApp.getInstance().getMainHandler().post(intent)
        finish()
    }

    fun onEventMainThread(pCallbackEvent: CallbackEvent) {
        // Only the result of the request recorded in callbackId is processed. Progress stops
        // before any error code is checked, and a 300 code ends handling right there.
        if (pCallbackEvent.eventId == callbackId) {
            progressView!!.stop()
            progressView!!.visibility = View.GONE
            if (pCallbackEvent.errorCode == 300) {
                return
            }
            // The article identity is adopted from the event only when it carries all three
            // values. Otherwise the current fields are kept for the steps below.
            if (!TextUtils.isEmpty(pCallbackEvent.articleId) &&
                !TextUtils.isEmpty(pCallbackEvent.issuer) &&
                !TextUtils.isEmpty(pCallbackEvent.articleUrl)
            ) {
                articleId = pCallbackEvent.articleId
                issuer = pCallbackEvent.issuer
                url = pCallbackEvent.articleUrl
            }
            // Codes 200 and 2 open the URL in the browser. When the browser cannot be opened, the
            // error dialog offers a reload.
            if (pCallbackEvent.errorCode == 200 || pCallbackEvent.errorCode == 2) {
                // Open the article in the browser
                if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(issuer) && !TextUtils.isEmpty(
                        url
                    )
                ) {
                    if (!ArticleIntentUtils.openInBrowser(this, url!!)) {
                        showLoadErrorDialog(articleId!!, issuer!!, url!!)
                    }
                }
                return
            }
            if (TextUtils.isEmpty(articleId) || TextUtils.isEmpty(issuer)) {
                return
            }
            // Else try to get article
            if (pCallbackEvent.errorCode == 0) {
                val finalArticle =
                    ApiEngineHelper.getInstance()
                        .getOneArticle(ReaderApp.getInstance(), issuer!!, articleId!!)
                if (finalArticle == null || finalArticle.body == null || finalArticle.body.isEmpty()) {
                    showLoadErrorDialog(articleId!!, issuer!!, url!!)
                    return
                }
                ArticleNavigator.getInstance()
                    .pushArticle(
                        articleId!!, issuer!!, url!!, 0, true, articleSource
                    )
                if (!TextUtils.isEmpty(articleId)) {
                    val builder =
                        AnalyticsEvent.ApiRequestBuilder()
                    builder.setArticleType(finalArticle.type)
                    builder.setArticleId(articleId!!)
                    builder.setCategory("Article")
                    Analytics.getInstance()
                        .trackEvent(
                            ReaderApp.getInstance(),
                            "ScreenView", builder.build()
                        )
                }
                if (!TextUtils.isEmpty(finalArticle.id)) {
                    ApiEngineHelper.getInstance()
                        .setArticleAsOpened(baseContext, finalArticle.id)
                }
                markArticleAsOpened(finalArticle)
                adapter!!.items = finalArticle.body
                adapter!!.notifyDataSetChanged()
                scheduleScrollRestore()
                invalidateOptionsMenu()
                if (!TextUtils.isEmpty(articleId)) {
                    ApiEngineHelper.getInstance().setArticleAsOpened(baseContext, articleId!!)
                }
            } else if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(issuer)) {
                if (pCallbackEvent.isUseSnack) {
                    showRetrySnackbar(articleId, issuer, url)
                } else {
                    showLoadErrorDialog(articleId!!, issuer!!, url!!)
                }
            }
        }
    }

    fun onEventMainThread(pTagCallbackEvent: TagCallbackEvent) {
        // Only the latest tag request is handled. Codes 200, 2 and 300 just stop the progress
        // view.
        if (pTagCallbackEvent.eventId == tagCallbackId) {
            progressView!!.stop()
            progressView!!.visibility = View.GONE
            if (pTagCallbackEvent.errorCode == 200 || pTagCallbackEvent.errorCode == 2) {
                return
            }
            if (pTagCallbackEvent.errorCode == 300) {
                return
            }
            // Any remaining code opens TagActivity with the selected tag and its feed. The !!
            // requires the event to carry a tagFeed in that case.
            val itn = ActivityStarter.Builder(TagActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putSerializable("tagItem", pTagCallbackEvent.tagItem)
                .putSerializable("tagFeed", pTagCallbackEvent.tagFeed!!)
                .build()
            ReaderApp.getInstance().getMainHandler().post(itn)
        }
    }

    /**
     * Result of the popular comments request.
     */
    fun onEventMainThread(event: IncomingPopularCommentsResult) {
        // A result for an article other than the one currently shown is dropped.
        val isArticleEquals = event.articleId == articleId
        if (!isArticleEquals) {
            return
        }
        val isCommentingOpen = event.isCommentingOpen
        val fromToolbar = event.isFromToolbar
        // A toolbar request shows a centered toast when commenting is closed; otherwise it opens
        // CommentsActivity for the current article and tracks a Comments ScreenView.
        if (fromToolbar) {
            if (!isCommentingOpen) {
                val toast = Toast.makeText(
                    this,
                    resources.getString(2131886163), Toast.LENGTH_LONG
                )
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            } else {
                val intent = ActivityStarter.Builder(CommentsActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putString("ArticleId", articleId)
                    .putString("Issuer", issuer)
                    .build()
                ReaderApp.getInstance().getMainHandler().post(intent)
                val builder =
                    AnalyticsEvent.ApiRequestBuilder()
                        .setArticleId(articleId!!)
                        .setCategory("Comments")
                        .build()

                Analytics.getInstance()
                    .trackEvent(
                        ReaderApp.getInstance(),
                        "ScreenView", builder
                    )
            }
            return
        }
        // Items are scanned from the end, so the last CommentsBodyItem in the body receives the
        // result. The scan stops at that item whether or not a holder was updated.
        val hasComments = event.comments != null && event.comments!!.size > 0
        for (i in adapter!!.items.indices.reversed()) {
            if (adapter!!.items[i] is CommentsBodyItem) {
                // With commenting closed and no comments returned, the comments item is left
                // unchanged.
                if (!isCommentingOpen && !hasComments) {
                    return
                }
                // findViewHolderForAdapterPosition returns null for an item that is not currently
                // laid out. In that case, or when the class is not exactly
                // PopularCommentsViewHolder, nothing is shown.
                val vh = mainList!!.findViewHolderForAdapterPosition(i)
                if (vh != null && vh.javaClass == PopularCommentsViewHolder::class.java) {
                    (vh as PopularCommentsViewHolder).showComments(
                        event.articleId,
                        isCommentingOpen, event.comments
                    )
                }
                return
            }
        }
    }

    fun onEventMainThread(pEvent: IncisionDataExpandEvent?) {
        // Events arriving while the activity is not resumed are ignored rather than queued.
        if (!isResumedState) return

        // One dialog is reused. A showing dialog is refreshed with the new data instead of being
        // shown a second time.
        if (incisionDialog == null) {
            incisionDialog = IncisionDialog(this, R.style.IncisionBottomSheetDialogTheme)
        }
        incisionDialog!!.bind(pEvent)
        if (incisionDialog!!.isShowing) {
            incisionDialog!!.refresh()
        } else {
            incisionDialog!!.show()
        }
    }

    fun onEventMainThread(fullArticleEvent: FullArticleEvent) {
        // Events without an article or body are ignored. Only articleId is taken from the event;
        // issuer and url keep their current values.
        if (fullArticleEvent.article == null) {
            return
        }
        if (fullArticleEvent.article!!.body == null) {
            return
        }
        articleId = fullArticleEvent.article!!.id
        if (!TextUtils.isEmpty(articleId)) {
            val builder =
                AnalyticsEvent.ApiRequestBuilder()
            builder.setArticleId(articleId!!)
            builder.setArticleType(fullArticleEvent.article!!.type)
            builder.setCategory("Article")
            Analytics.getInstance()
                .trackEvent(
                    ReaderApp.getInstance(),
                    "ScreenView", builder.build()
                )
        }
        if (!TextUtils.isEmpty(articleId)) {
            ApiEngineHelper.getInstance().setArticleAsOpened(baseContext, articleId!!)
        }
        adapter!!.items = fullArticleEvent.article!!.body
        adapter!!.notifyDataSetChanged()
        scheduleScrollRestore()
    }

    /**
     * Adding or removing a favorite finished
     */
    fun onEventMainThread(event: FavoriteOperationFinishedEvent) {
        progressView!!.stop()
        progressView!!.visibility = View.GONE
        // Clearing the flag re-enables the favorite actions. invalidateOptionsMenu makes the
        // activity rebuild the menu through onCreateOptionsMenu.
        favoriteBusy = false
        if (!TextUtils.isEmpty(event.message)) {
            Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show()
        }
        invalidateOptionsMenu()
    }

    /**
     * Like or dislike adding or removing finished event
     */
    fun onEventMainThread(event: LikeDislikeOperationFinishedEvent) {
        progressView!!.stop()
        progressView!!.visibility = View.GONE
        if (!TextUtils.isEmpty(event.message)) {
            Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Like or dislike adding or removing started
     */
    fun onEventMainThread(@Suppress("UNUSED_PARAMETER") pEvent: LikeDislikeOperationStartedEvent?) {
        // Progress is shown only while resumed. The finished event above hides it in any state.
        if (isResumedState) {
            progressView!!.visibility = View.VISIBLE
            progressView!!.start()
        }
    }

    fun onEventMainThread(event: BaseStateEvent) {
        if (stateEvent == null) {
            return
        }
        // The comparison uses equals, so only the event this activity created passes. Status 2
        // unlocks the drawer and loads the article; any other status offers a retry.
        if (stateEvent != event) {
            return
        }
        progressView!!.stop()
        progressView!!.visibility = View.GONE
        if (stateEvent!!.statusCode == 2) {
            menuHelper!!.refreshMenu()
            menuHelper!!.unlockDrawer()
            loadArticle()
        } else {
            showRetryDialog()
        }
    }

    /**
     * The saved position is applied once and then cleared. Example: a saved 7 scrolls to item 7
     * and resets the field to -1, so the next body shown starts at item 0.
     */
    private fun scheduleScrollRestore() {
        if (scrollPosition != -1) {
            mainList?.scrollToPosition(scrollPosition)
            scrollPosition = -1
        } else {
            mainList?.scrollToPosition(0)
        }
    }

    companion object {

        private val TAG = ArticleActivity::class.java.simpleName
        /**
         * Bundle key under which onSaveInstanceState stores the first visible list position and
         * onCreate reads it back.
         */
        private const val SCROLLING_POSITION = "scrolling_position"
    }
}
