package com;

import android.view.View;

import ru.belrolia.reader4.event.feed.SetNewsToStart;

/**
 * The feed screen's button, shown while scrolling back up: it takes the feed back to its start.
 */
public class FabClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        new SetNewsToStart().post();
    }
}
