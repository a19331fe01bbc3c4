package com;

import android.view.View;

/**
 * Posts a new event of the given class (which needs a public no-argument constructor) on each
 * tap, for screens that close through their own event handler.
 */
public class PostEventClickListener<T> implements View.OnClickListener {
    private final Class<T> eventClass;

    public PostEventClickListener(Class<T> eventClass) {
        this.eventClass = eventClass;
    }

    @Override
    public void onClick(View v) {
        try {
            EventBusManager.getInstance().post(eventClass.newInstance());
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }
}
