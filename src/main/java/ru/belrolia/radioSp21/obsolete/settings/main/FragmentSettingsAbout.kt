package ru.belrolia.radioSp21.obsolete.settings.main

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.BaseFragment
import com.ContentLoader
import com.ContentTask
import com.FontSizeUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.belrolia.reader.R
import ru.belrolia.reader4.util.network.AboutWebViewClient
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt.isDarkMode

/**
 * Фрагмент окна "About"
 */
class FragmentSettingsAbout : BaseFragment(), CoroutineScope {
    /**
     * Delegates to _coroutineScope, so cancel() in onDestroy stops the same jobs that loadWebView
     * launches.
     */
    override val coroutineContext: CoroutineContext
        get() = _coroutineScope.coroutineContext

    /**
     * Set to null in onDetach after destroy(), so later webView?. calls do nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private var webView: WebView? = null

    private var appVersionDescView: TextView? = null
    private var appVersionView: TextView? = null
    private var appIdDescView: TextView? = null
    private var appIdView: TextView? = null
    private var copyrightView: TextView? = null
    private var logoView: ImageView? = null

    /**
     * MainScope dispatches on the main thread, so launched blocks may touch views after leaving
     * the IO context.
     */
    private val _coroutineScope = MainScope()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_settings_scr_about, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        webView?.let {
            // Assumes the WebView still has a ViewGroup parent here; it is removed from the
            // hierarchy before being destroyed.
            val parentViewGroup = it.parent as ViewGroup
            parentViewGroup.removeView(webView)
            webView?.run {
                clearHistory()
                clearFormData()
                removeAllViews()
                destroy()
                webView = null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (copyrightView!!.text.isEmpty()) {
            copyrightView!!.text = FontSizeUtils.formatHtml(resources.getString(R.string.infotext))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending loadWebView job so it cannot reach the WebView after destruction.
        cancel()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appId = FontSizeUtils.getAppId()

        appVersionDescView = view.findViewById(R.id.ui_about_app_version_desc)
        appVersionView = view.findViewById(R.id.ui_about_app_version)
        appIdDescView = view.findViewById(R.id.ui_about_app_id_desc)
        appIdView = view.findViewById(R.id.ui_about_app_id)
        copyrightView = view.findViewById(R.id.ui_about_copyright)
        logoView = view.findViewById(R.id.ui_about_logo)

        webView = view.findViewById<WebView>(R.id.ui_about_webview)?.apply {
            // Force-dark APIs exist only from API 29 (Q); the WebView setting follows
            // isDarkMode().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setForceDarkAllowed(true)
                settings.forceDark = if (isDarkMode()) WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_OFF
            }
            webViewClient = AboutWebViewClient()
            ContentTask().execute(70)
            settings.javaScriptEnabled = true
        }

        appVersionView!!.text = FontSizeUtils.getAppVersion(context)

        appIdView!!.text = appId

        // Runs after webView is assigned, so the launched block sees the configured WebView.
        loadWebView()
    }

    private fun loadWebView() {
        _coroutineScope.launch {
            var content: String? = null
            withContext(Dispatchers.IO) {
                content = ContentLoader.load(70)
            }
            // A null result leaves the WebView empty; with a null base URL, relative links in the
            // HTML have no base to resolve against.
            content?.let {
                webView?.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
            }
        }
    }
}
