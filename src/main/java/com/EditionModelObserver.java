/*
 * Passes the item list of each emitted EditionModel to EditionsAdapter.setEditionItems. A null
 * value is ignored and leaves the adapter's current rows in place.
 */
package com;

import androidx.lifecycle.Observer;

import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionModel;
import ru.belrolia.reader5.adapter.EditionsAdapter;

/**
 * Hands each loaded edition list to the adapter.
 */
public final class EditionModelObserver implements Observer<EditionModel> {
    private final EditionsAdapter adapter;

    public EditionModelObserver(EditionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(EditionModel model) {
        if (model != null) {
            adapter.setEditionItems(model.getEditionItems());
        }
    }
}
