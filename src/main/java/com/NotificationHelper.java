package com;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification calls of the player service.
 */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /**
     * Removes the shown notification with this id, if any.
     */
    public static void cancel(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }
}
