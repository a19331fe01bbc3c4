package com;

import android.content.Context;
import android.content.Intent;

import ru.belrolia.reader.activity.FeedActivity;

/**
 * The intent that brings the user back to the feed, the app's home screen.
 */
public final class HomeIntentFactory {

    private HomeIntentFactory() {
    }

    public static Intent createHomeIntent(Context context) {
        return new Intent(context, FeedActivity.class);
    }
}
