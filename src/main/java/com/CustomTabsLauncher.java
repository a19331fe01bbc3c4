package com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stands in for androidx.browser's CustomTabsIntent (the library is not in the build): opens a
 * link in the browser. Throws when no app can open it, so callers can show it themselves.
 */
public class CustomTabsLauncher {

    public void launch(Context context, Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class Builder {
        public CustomTabsLauncher build() {
            return new CustomTabsLauncher();
        }
    }
}
