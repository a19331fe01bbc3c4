package com;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link outside the app (in the browser or the app that handles it).
 */
public final class ExternalLinkOpener {

    private ExternalLinkOpener() {
    }

    /**
     * NEW_TASK, since the context need not be an activity. Nothing happens when no app can open it.
     */
    public static void openUrl(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser
        }
    }
}
