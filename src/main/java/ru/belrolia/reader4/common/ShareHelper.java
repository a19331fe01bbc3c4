/*
 * Opens the system chooser to send a link as plain text.
 */
package ru.belrolia.reader4.common;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a link to another app through the system's share chooser.
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static void share(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK lets the chooser start from a context that is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
