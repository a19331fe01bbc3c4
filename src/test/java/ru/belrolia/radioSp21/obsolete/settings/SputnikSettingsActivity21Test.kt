/*
 * Checks the settings pages of SputnikSettingsActivity21 and the article image download button
 * against the NewsApiServer that setUp starts before each test, with a handshake fetched from it.
 * open launches the activity with an optional req_code extra that picks the page, and no extra for
 * the main list. Compose pages are driven through their semantics tree: nodes finds the first
 * ComposeView and lists its merged nodes, and tests invoke the nodes' SetText, SetProgress and
 * OnClick actions directly. Results are read back from preferences, the feedback the server
 * received, WebView shadows or view-model state, polling with AppHost.settle where work finishes
 * later.
 */
package ru.belrolia.radioSp21.obsolete.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import com.ApiConfig
import newsapi.NewsApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ria.ui.viewmodels.article.ArticleImageDownloadViewModelDefault
import ria.ui.views.buttons.article.ArticleDownloadImgBtn
import ru.belrolia.reader.AppHost
import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader5.activity.MenuActivity
import ru.belrolia.riadata.settings.di.internal.UserViewModel
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt

/**
 * The Compose settings screens, each started by SputnikSettingsActivity21's intent against the
 * stand-in server, and the article image download button.
 */
@RunWith(RobolectricTestRunner::class)
class SputnikSettingsActivity21Test {
    /**
     * Set in setUp before every test, so it is always initialised when a test or tearDown reads
     * it.
     */
    private lateinit var server: NewsApiServer

    @Before
    fun setUp() {
        server = AppHost.startServer()
        ApiConfig.setForceRefresh(true)
        // startServer has just set newsapi.url, so the handshake, and every URL the tests read
        // from ApiConfig, comes from this test's server.
        ApiConfig.fetchHandshake()
    }

    /**
     * newsapi.port stays set by AppHost, so the next test's server takes the same port.
     */
    @After
    fun tearDown() = server.stop()

    /**
     * A requestCode of 0 puts no extra, which opens the main list. Any other value goes in as
     * req_code, the same key and button ids the main list itself uses when it starts a page.
     */
    private fun open(requestCode: Int): SputnikSettingsActivity21 {
        val intent = Intent(RuntimeEnvironment.getApplication(), SputnikSettingsActivity21::class.java)
        if (requestCode != 0) intent.putExtra("req_code", requestCode)
        val screen = AppHost.launch(SputnikSettingsActivity21::class.java, intent)
        // Gives posted and delayed main-looper work 300 ms before the caller inspects the screen.
        AppHost.settle(300)
        return screen
    }

    private fun nodes(screen: Activity): List<SemanticsNode> {
        // Depth-first: a ComposeView is returned as soon as it is met, otherwise the first match
        // among the children in order. It returns null when the tree has none, and the !! below
        // then throws.
        fun find(view: View): ComposeView? = view as? ComposeView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // The ComposeView's first child is its Compose root, cast to RootForTest to reach the
        // semantics owner. true asks for the merged tree, where a button's label text belongs to
        // the button's own node.
        val root = find(screen.window.decorView)!!.getChildAt(0) as RootForTest
        return root.semanticsOwner.getAllSemanticsNodes(true)
    }

    /**
     * A node without Text gives an empty list, not null, so callers can test membership directly.
     */
    private fun SemanticsNode.texts() = config.getOrElseNullable(SemanticsProperties.Text) { null }.orEmpty().map { it.text }

    @Test
    fun mainListEntriesOpenTheirPages() {
        val main = open(0)
        assertEquals("Settings", main.title)
        // visibleTexts collects only visible View TextViews, so these four entries must come from
        // View-based rows; the list itself is the failure message.
        val texts = AppHost.visibleTexts(main)
        assertTrue(texts.toString(), texts.containsAll(listOf("Text size", "About", "User agreement", "Technical support")))

        main.findViewById<View>(R.id.settingsAgreementMenuButton).performClick()
        // The click only records a start request; its req_code equals the clicked button's id, and
        // the test launches that same intent to get the page.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(R.id.settingsAgreementMenuButton, next.getIntExtra("req_code", 0))
        val page = AppHost.launch(SputnikSettingsActivity21::class.java, next)
        assertEquals("User agreement", page.title)
        // The page's WebView is the first child of R.id.settings; lastLoadedUrl holds the URL last
        // passed to loadUrl.
        val source = page.findViewById<ViewGroup>(R.id.settings).getChildAt(0) as WebView
        assertEquals(ApiConfig.getSourceUrl(80), shadowOf(source).lastLoadedUrl)
    }

    @Test
    fun nightModeAndNotificationSwitchesStoreATap() {
        val main = open(0)
        val prefs = GlobalInjectionsKt.corePrefs()
        // Read before the taps, so whatever earlier state was stored, the test only checks that
        // one tap flips each value.
        val night = prefs.isDarkMode
        val push = prefs.isPushNotificationsEnabled
        main.findViewById<View>(R.id.switchDarkTheme).performClick()
        main.findViewById<View>(R.id.switchNotificationNewsMain).performClick()
        assertEquals(!night, prefs.isDarkMode)
        assertEquals(!push, prefs.isPushNotificationsEnabled)
    }

    @Test
    fun feedbackShowsTheHandshakeFeedbackPage() {
        val page = open(R.id.settingsFeedbackButton)
        val source = page.findViewById<ViewGroup>(R.id.settings).getChildAt(0) as WebView
        // Built from server.baseUrl, so it matches only when the handshake's page URL points at
        // this server.
        assertEquals(server.baseUrl + "/pages/privacyFeedbackWeb", shadowOf(source).lastLoadedUrl)
    }

    @Test
    fun aboutShowsTheHandshakeAboutPage() {
        val about = open(R.id.settingsAboutMenuButton)
        val webView = about.findViewById<WebView>(R.id.ui_about_webview)
        var data: String? = null
        // Polls for up to 50 rounds of settle(100), about 5 s. The about text is loaded as data,
        // so lastLoadDataWithBaseURL is what shows it.
        for (i in 0 until 50) {
            data = shadowOf(webView).lastLoadDataWithBaseURL?.data
            if (data != null) break
            AppHost.settle(100)
        }
        assertEquals("About", about.title)
        assertTrue(data, data!!.contains("Belrolia Reader brings the news"))
    }

    @Test
    fun fontScreenStoresTheSizeTheArticleReads() {
        val font = open(R.id.fontChangeButton)
        // The slider is found as the first node that offers SetProgress; invoking it with 3f moves
        // it as a drag would, and 130 is the stored size the test expects for that position.
        val slider = nodes(font).first { SemanticsActions.SetProgress in it.config }
        slider.config[SemanticsActions.SetProgress].action!!.invoke(3f)
        AppHost.settle(300)
        assertEquals(130, ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100))
        // Puts back 100, the same default the read above falls back to.
        ApiEngineHelper.getInstance().putIntValue("settings_font_size", 100)
    }

    @Test
    fun techSupportRefusesABadEmailAndSendsAValidForm() {
        // the app's own UserViewModel, whose message is a LiveData set on the main thread
        val user: UserViewModel = GlobalContext.get().get()
        val support = open(R.id.settingsSupportMenuButton)
        val fields = nodes(support).filter { SemanticsActions.SetText in it.config }
        // Exactly two text fields: the first takes the e-mail address and the second the message.
        assertEquals(2, fields.size)
        fields[0].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("reader@"))
        fields[1].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("The app is fine"))
        AppHost.settle(200)
        // A function, not a value, so the Submit node is looked up again after the text changes
        // have recomposed the screen.
        val submit = { nodes(support).first { "Submit" in it.texts() && SemanticsActions.OnClick in it.config } }
        submit().config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.settle(300)
        // With the address reader@ the form is refused before anything reaches the server.
        assertTrue(server.feedback().isEmpty())

        fields[0].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("reader@example.org"))
        AppHost.settle(200)
        submit().config[SemanticsActions.OnClick].action!!.invoke()
        // Waits up to about 5 s for the view model's LiveData to carry a message.
        for (i in 0 until 50) {
            if (user.loadingState.value?.message != null) break
            AppHost.settle(100)
        }
        assertEquals(support.getString(R.string.settings_contact_support_sent), user.loadingState.value?.message)
        val sent = server.feedback().single()
        // The body is form-encoded, so @ arrives as %40 and spaces as +.
        assertTrue(sent, sent.contains("email=reader%40example.org") && sent.contains("The+app+is+fine"))
    }

    @Test
    fun downloadButtonDownloadsItsImage() {
        val host = AppHost.launch(MenuActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MenuActivity::class.java))
        // Built directly with an empty attribute set and made the activity's whole content, so it
        // sits in a running window.
        val button = ArticleDownloadImgBtn(host, Robolectric.buildAttributeSet().build(), 0)
        host.setContentView(button)
        // imageUrl is set before release is called; the test then polls eventFlow for up to about
        // 5 s.
        val vm = button.vm as ArticleImageDownloadViewModelDefault
        vm.imageUrl = server.baseUrl + "/images/photo.png?w=40&h=30"
        vm.release()
        for (i in 0 until 50) {
            if (vm.eventFlow.value != null) break
            AppHost.settle(100)
        }
        assertNotNull(vm.eventFlow.value)
        // The width matches the w=40 requested in the image URL.
        assertEquals(40, vm.eventFlow.value!!.width)
        assertEquals(true, vm.imageLoadedState.value)
    }

    @Test
    fun downloadButtonIsOfferedWhenItsImageFailsToLoad() {
        val host = AppHost.launch(MenuActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MenuActivity::class.java))
        val button = ArticleDownloadImgBtn(host, Robolectric.buildAttributeSet().build(), 0)
        host.setContentView(button)
        val vm = button.vm as ArticleImageDownloadViewModelDefault
        // A path the server serves no image for; the test expects imageLoadedState to end as false
        // rather than stay null.
        vm.imageUrl = server.baseUrl + "/pages/no-such-image"
        vm.release()
        for (i in 0 until 50) {
            if (vm.imageLoadedState.value != null) break
            AppHost.settle(100)
        }
        assertEquals(false, vm.imageLoadedState.value)
    }
}
