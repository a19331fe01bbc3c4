/*
 * Shows one web page in a full-window WebView under a themed toolbar, and both the toolbar arrow
 * and the Back key close the screen. onCreate sets up the toolbar, the theme and the WebView
 * settings, and reads the address from the launching intent. onResume then loads that address, so
 * the page is requested again each time the screen returns to the foreground. The activity
 * registers on the shared event bus so that the CloseWebView event posted by the toolbar reaches
 * onEventMainThread. onDestroy unregisters it and tears the WebView down.
 */
package ru.belrolia.reader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.EventBusManager;
import com.PostEventClickListener;
import com.ThemeColors;

import java.io.Serializable;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.event.webview_activity.CloseWebView;
import ru.belrolia.reader5.ui.LollipopFixedWebView;
import ru.belrolia.reader5.util.FixedWbChromeClient;

public class WebViewActivity extends BaseActivity {
    public static final String TAG = "WebViewActivity";
    public Toolbar toolbar;

    /**
     * Address read from the INTENT_ARG_URL extra; it stays null when the extra is missing or not a
     * String, and then onResume loads nothing.
     */
    public String url;

    public LollipopFixedWebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        // Registering only when not yet registered avoids a duplicate registration of this
        // activity on the bus.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Tapping the arrow posts a CloseWebView event instead of finishing directly;
        // onEventMainThread answers it by calling finish.
        toolbar.setNavigationOnClickListener(new PostEventClickListener<CloseWebView>(CloseWebView.class));

        // Must run after the toolbar field is set, because applyTheme returns early while it is
        // null.
        applyTheme();

        webView = (LollipopFixedWebView) findViewById(R.id.activity_web_view_web_view);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Scripts and DOM storage are on, while file access, including access from file URLs,
        // stays off.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebChromeClient(new FixedWbChromeClient());

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // releaseWebView nulls the field, so a page that finishes after teardown is
                // ignored; otherwise a layout pass and a redraw are forced once the page is done.
                if (webView != null) {
                    webView.requestLayout();
                    webView.invalidate();
                }
            }
        });

        final Serializable urlExtra = getIntent().getSerializableExtra("INTENT_ARG_URL");
        // The instanceof check turns a missing (null) or non-String extra into no address instead
        // of a cast failure.
        if (urlExtra instanceof String) {
            url = (String) urlExtra;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back always closes the screen rather than stepping back through the WebView's page
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means each return to the foreground loads the page
        // again from the start.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
        releaseWebView();
        super.onDestroy();
    }

    /**
     * Detaches the WebView from its parent, then clears history and form data, removes child views
     * and destroys it. Nulling the field makes a second call do nothing and lets onResume and the
     * page-finished callback skip it.
     */
    public void releaseWebView() {
        if(webView != null) {
            final ViewGroup parent = (ViewGroup)webView.getParent();
            if(parent != null) {
                parent.removeView(webView);
            }

            webView.clearHistory();
            webView.clearFormData();
            webView.removeAllViews();
            webView.destroy();

            webView = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on the main thread through the event bus whenever a CloseWebView event is posted, for
     * example by the toolbar arrow.
     */
    public void onEventMainThread(final CloseWebView event) {
        finish();
    }

    public final void applyTheme() {
        if (toolbar == null) {
            return;
        }

        final ApiEngineHelper apiEngineHelper = ApiEngineHelper.getInstance();
        // The theme index comes from the native key-value store under settings_theme, with 0 as
        // the default. It sets both the toolbar color and the window theme.
        final int savedTheme = apiEngineHelper.getIntValue("settings_theme", 0);

        toolbar.setBackgroundColor(ThemeColors.getBackgroundColor(getApplicationContext(), savedTheme));
        ThemeColors.applyWindowTheme(this, savedTheme);
    }
}
