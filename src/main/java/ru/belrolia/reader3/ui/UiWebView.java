package ru.belrolia.reader3.ui;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The web view of the article screen for links; it tells the screen each page it shows. */
public class UiWebView extends WebView {
	public interface IHandler {
		void onLoad(String aLink);
	}

	public UiWebView(Context context, final IHandler aHandler) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (aHandler != null)
					aHandler.onLoad(url);
			}
		});
	}
}
