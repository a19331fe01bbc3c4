/*
 * Each method builds one intent and hands it to start, which turns any exception from
 * startActivity, such as no matching application, into false.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents of the article menu: share, open in the browser, report a typo. Each returns false when
 * no application took the intent.
 */
public final class ArticleIntentUtils {

    private ArticleIntentUtils() {
    }

    public static boolean share(Activity activity, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser makes the user pick a target each time and carries the article title as its
        // heading.
        return start(activity, Intent.createChooser(intent, title));
    }

    public static boolean openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    public static boolean reportTypo(Activity activity, String title, String url) {
        // The mailto: scheme with no address limits the choice to mail apps and leaves the
        // recipient empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        return start(activity, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
