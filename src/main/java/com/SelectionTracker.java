/*
 * Tracks which item keys are selected and whether the observed value lets that selection be used.
 * refreshSelection rebuilds the keys from items matchesItem accepts and tells the manager whether
 * the set is empty or active; onChanged stores each new value. Both then report the keys to the
 * listener as available or unavailable, decided by isValueActive.
 */
package com;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectionTracker<T> implements ValueObserver<T> {
    public T value;
    public Listener listener = null;
    public final List<String> selectedNames = new ArrayList();
    public SelectionManager<T> manager = null;

    public abstract boolean isValueActive(T t);

    public abstract boolean matchesItem(SelectableItem selectableItem);

    public interface Listener {
        void onAvailable(List<String> list);

        void onUnavailable(List<String> list);
    }

    public SelectionTracker(SelectionManager<T> selectionManager) {
        this.manager = selectionManager;
    }

    @Override
    public void onChanged(T t) {
        this.value = t;
        notifyListener(this.listener, t);
    }

    public boolean isSelected(String str) {
        T t = this.value;
        // True only when a value is held, isValueActive accepts it and the key is selected.
        return t != null && isValueActive(t) && this.selectedNames.contains(str);
    }

    public void refreshSelection(Iterable<SelectableItem> iterable) {
        this.selectedNames.clear();
        for (SelectableItem selectableItem : iterable) {
            if (matchesItem(selectableItem)) {
                this.selectedNames.add(selectableItem.key);
            }
        }
        if (this.selectedNames.isEmpty()) {
            this.manager.notifyEmpty(this);
        } else {
            this.manager.notifyActive(this);
        }
        notifyListener(this.listener, this.value);
    }

    public void clearSelection() {
        // The manager hears only about a real clear; the listener is not told.
        if (!this.selectedNames.isEmpty()) {
            this.selectedNames.clear();
            this.manager.notifyEmpty(this);
        }
    }

    public void setListener(Listener listener) {
        // Passing the current listener again does nothing; a new one gets the current state at
        // once.
        if (this.listener != listener) {
            this.listener = listener;
            notifyListener(listener, this.value);
        }
    }

    // A missing or inactive value reports the selection as unavailable.
    public final void notifyListener(Listener listener, T t) {
        // With no selected keys nothing is reported.
        if (!this.selectedNames.isEmpty() && listener != null) {
            if (t == null || !isValueActive(t)) {
                listener.onUnavailable(this.selectedNames);
            } else {
                listener.onAvailable(this.selectedNames);
            }
        }
    }
}
