/*
 * Click listener for a share button that keeps the URL and title to share. onBind stores both,
 * clear resets both to null, and onClick starts a share intent through IntentHelper only while
 * both are set.
 */
package ru.belrolia.reader5.listener;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader5.util.IntentHelper;

public final class ShareButtonMediaInformerOnClickListener implements View.OnClickListener {
    private String title;
    private String url;

    /**
     * if is necessary to clear data before bind data for showing
     */
    public final void clear() {
        url = null;
        title = null;
    }

    /**
     * set data
     */
    public final void onBind(
            String pUrl,
            String pTitle
    ) {
        Intrinsics.checkNotNullParameter(pUrl, "pUrl");
        Intrinsics.checkNotNullParameter(pTitle, "pTitle");
        url = pUrl;
        title = pTitle;
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        // onBind rejects nulls, so this check fails only after clear or before the first bind, and
        // the tap then does nothing.
        if (url != null && title != null) {
            Context context = view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "v.context");
            IntentHelper.INSTANCE.startShareIntentWithoutActivity(context, title, url);
        }
    }
}
