/*
 * Click handler that sends ListActivity from the info overlay back to the default feed. It removes
 * the InfoFragment overlay and then opens the default feed stored in the handshake.
 */
package ru.belrolia.reader4.activity;

import android.view.View;

import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.Hs;
import ru.belrolia.reader4.pref.TinyDbWrap;

public final class FeedRedirectClickListener implements View.OnClickListener {
    private final ListActivity activity;

    public FeedRedirectClickListener(final ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Does nothing while AppContext has no instance. A missing handshake or default feed still
        // removes the overlay, but no feed is opened.
        if (AppContext.getInstance() != null) {
            activity.removeInfoFragment();
            final Hs handshake = TinyDbWrap.getInstance().getHandshake();
            if (handshake != null) {
                final Feed defaultFeed = handshake.getDefault();
                if (defaultFeed != null) {
                    activity.openFeed(defaultFeed.getId());
                }
            }
        }
    }
}
