package com;

import android.app.Activity;

/**
 * Prepares each new screen: it takes the language of the selected edition.
 */
public final class ActivityInitializer {
    public static final ActivityInitializer INSTANCE = new ActivityInitializer();

    private ActivityInitializer() {
    }

    public void onActivityCreated(Activity activity) {
        LocaleHelper.applySelectedEdition(activity);
    }
}
