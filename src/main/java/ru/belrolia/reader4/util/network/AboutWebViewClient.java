/*
 * Handles page events and link taps for a WebView. When a page finishes loading in dark mode, it
 * runs script that paints the page body black with white text. Every link the user follows is
 * taken from the WebView: mailto links become an email compose intent, and anything else goes to
 * ExternalLinkOpener.
 */
package ru.belrolia.reader4.util.network;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ExternalLinkOpener;
import kotlin.text.StringsKt;

import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

public final class AboutWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("Finished loading URL: ");
        sb.append(url);
        if (GlobalInjectionsKt.isDarkMode()) {
            // The javascript: URL runs inside the loaded page, so it only works once loading has
            // finished, and it is applied again for every page because each new document starts
            // with its own body style.
            view.loadUrl(
                    "javascript:document.body.style.setProperty(" +
                            "\"background-color\", \"black\");" +
                            "javascript:document.body.style.setProperty(\"color\", \"white\");");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append("Error: ");
        sb.append(description);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // mailto: links are handed to a mail app, everything else is opened externally
        StringBuilder sb = new StringBuilder();
        sb.append("Processing webview url ...");
        sb.append(url);
        // The prefix check is case-sensitive, so a link written as MAILTO: takes the external
        // branch.
        if (StringsKt.startsWith(url, "mailto:", false)) {
            MailTo mt = MailTo.parse(url);
            String[] recipients = {mt.getTo()};
            Intent mail = new Intent(Intent.ACTION_SENDTO);
            mail.setData(Uri.parse("mailto:"));
            mail.putExtra(Intent.EXTRA_EMAIL, recipients);
            mail.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            mail.putExtra(Intent.EXTRA_TEXT, mt.getBody());
            mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                view.getContext().startActivity(mail);
            } catch (Exception e) {
            }
        } else {
            ExternalLinkOpener.openUrl(view.getContext(), url);
        }
        // Returning true on every path means the WebView never navigates to a tapped link itself.
        return true;
    }

}
