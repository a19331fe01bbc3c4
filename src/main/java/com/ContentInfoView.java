package com;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.event.settings.DoUpdateContentInfo;
import ru.belrolia.reader5.ui.LollipopFixedWebView;

public class ContentInfoView extends RelativeLayout {

    /**
     * These references are bound in onAttachedToWindow and stay null before the first attach.
     */
    public TextView appNameView;
    public TextView appVersionDescView;
    public TextView appVersionView;
    public TextView appIdDescView;
    public TextView appIdView;
    public TextView copyrightView;
    public ImageView logoView;
    public LollipopFixedWebView webView;
    /**
     * Needs all six text views bound first, so it may only run after the findViewById calls in
     * onAttachedToWindow.
     */
    private void setupColorText(int color) {
        appNameView.setTextColor(color);
        appVersionDescView.setTextColor(color);
        appVersionView.setTextColor(color);
        appIdDescView.setTextColor(color);
        appIdView.setTextColor(color);
        copyrightView.setTextColor(color);
    }

    public ContentInfoView(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The check avoids registering the same view a second time when it is reattached.
        if (!EventBusManager.getInstance().isRegistered(this))
            EventBusManager.getInstance().register(this);

        // Clearing first keeps a reattach from stacking a second copy of the layout and supplies a
        // fresh web view after the previous one was destroyed.
        removeAllViews();
        View.inflate(getContext(), R.layout.content_info, this);

        String appId = FontSizeUtils.getAppId();

        appNameView = (TextView) findViewById(R.id.ui_about_app_name);
        appVersionDescView = (TextView) findViewById(R.id.ui_about_app_version_desc);
        appVersionView = (TextView) findViewById(R.id.ui_about_app_version);
        appIdDescView = (TextView) findViewById(R.id.ui_about_app_id_desc);
        appIdView = (TextView) findViewById(R.id.ui_about_app_id);
        copyrightView = (TextView) findViewById(R.id.ui_about_copyright);
        logoView = (ImageView) findViewById(R.id.ui_about_logo);

        webView = (LollipopFixedWebView) findViewById(R.id.ui_about_webview);

        // Hidden at attach until content loads.
        webView.setVisibility(View.GONE);

        // Theme 1 picks the black logo; any other value, including 0, picks the standard logo.
        int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        setupColorText(ThemeColors.getTextColor(getContext(), theme));
        setBackgroundColor(ThemeColors.getBackgroundColor(getContext(), theme));
        appVersionView.setText(FontSizeUtils.getAppVersion(getContext()));
        appIdView.setText(appId);
        if (theme == 1) {
            logoView.setImageResource(R.drawable.logo_rossiya_segodnya_black);
        } else {
            logoView.setImageResource(R.drawable.logo_rossiya_segodnya);
        }
        copyrightView.setText(FontSizeUtils.formatCopyright(getContext().getResources().getString(R.string.copyright_description)));
    }

    @Override
    public void onDetachedFromWindow() {

        if (EventBusManager.getInstance().isRegistered(this))
            EventBusManager.getInstance().unregister(this);

        // Removing the web view from its parent, destroying it and nulling the field makes
        // onEventMainThread skip it until the next attach.
        if (webView != null) {
            ViewGroup  parent = (ViewGroup)webView.getParent();
            if (parent != null)
                parent.removeView(webView);
            new StringBuilder().append("Destroying WebView: ").append(webView.toString());
            webView.clearHistory();
            webView.clearFormData();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(DoUpdateContentInfo evt) {
        // Null events, null data and empty strings are ignored, so the web view stays hidden.
        if (webView != null && evt != null && evt.getData() != null && evt.getData().length() > 0) {
            webView.loadDataWithBaseURL(null, evt.getData(),"text/html", "UTF-8", null);
            webView.setVisibility(View.VISIBLE);
        }
    }
}
