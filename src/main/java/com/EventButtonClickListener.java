/*
 * Builds a calendar insert intent from the event set last: its title, begin time in milliseconds,
 * and location title when there is one. The intent is started from the tapped view's context.
 */
package com;

import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;

import ru.belrolia.reader4.data.article.body.EventBodyItem;

/**
 * Offers to add the bound event to the user's calendar.
 */
public class EventButtonClickListener implements View.OnClickListener {
    private EventBodyItem event;

    public void setEvent(EventBodyItem event) {
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        // Until setEvent is called with an event, a tap does nothing.
        if (event == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, event.getTitle());
        // The API gives unix seconds.
        long startAt = event.getStartAt();
        // Values below 100_000_000_000 are taken as seconds and multiplied by 1000, e.g.
        // 1_000_000_000 becomes 1_000_000_000_000 ms. Larger values pass through as milliseconds.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startAt < 100_000_000_000L ? startAt * 1000L : startAt);
        if (event.getLocation() != null && !TextUtils.isEmpty(event.getLocation().getTitle())) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation().getTitle());
        }
        // Any failure to start, e.g. no calendar app, is swallowed, so the tap just does nothing.
        try {
            v.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
