package ru.belrolia.reader4.util;

import android.app.Activity;

import java.util.ArrayList;

import ru.belrolia.reader4.ui.ArticleView;

/**
 * Keeps the listeners told when a list's data was refreshed, and releases the views of closing
 * screens.
 */
public class ActivityCloser {
    private static final ArrayList<AdapterListener> listeners = new ArrayList<>();

    public interface AdapterListener {
        default void onRefreshDone() {
        }

        /**
         * Drops what the listener holds, when its view is released.
         */
        default void release() {
        }
    }

    /**
     * Releases a closing gallery's pages and adapter that hold data.
     */
    public static void release(Object target) {
        if (target instanceof AdapterListener) {
            ((AdapterListener) target).release();
        }
    }

    public static synchronized void attach(AdapterListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void remove(Activity activity) {
        listeners.remove(activity);
    }

    /**
     * Tells every listener that the data was refreshed.
     */
    public static synchronized void refreshDone() {
        for (AdapterListener listener : new ArrayList<>(listeners)) {
            listener.onRefreshDone();
        }
    }

    public static void close(ArticleView view) {
        if (view != null) {
            view.release();
        }
    }
}
