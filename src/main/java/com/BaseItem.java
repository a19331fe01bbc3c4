package com;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

/**
 * Base of the side menu rows: an id, a title, and the theme every row is drawn in. Two items are
 * equal when class, id and title are.
 */
public abstract class BaseItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {
    /**
     * The payload of a full bind.
     */
    public static final int PAYLOAD_NONE = 0;

    private static int currentTheme;

    public final String id;
    public String title;

    public BaseItem(String id) {
        this.id = id;
    }

    public static int getCurrentTheme() {
        return currentTheme;
    }

    public static void setCurrentTheme(int theme) {
        currentTheme = theme;
    }

    public void debugLog(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        BaseItem<?> item = (BaseItem<?>) other;
        return Objects.equals(id, item.id) && Objects.equals(title, item.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title);
    }

    @Override
    public String toString() {
        return "id=" + id + ", title=" + title;
    }
}
