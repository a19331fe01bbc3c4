/*
 * Placeholder row: Prepare creates a blank view, and GetItem returns it, or a fresh blank view if
 * Prepare has not run or onClose has cleared it.
 */
package ru.belrolia.reader3.items;

import android.view.View;

import ru.belrolia.reader3.ui.UiArticleView;

public class NullItem extends Item {
    View v;

    public NullItem(UiArticleView context) {
        super(context);

    }

    @Override
    public View GetItem(View cache) {
        return (v != null) ? v : GetNull();

    }

    @Override
    public void onClose() {
        v = null;

    }

    @Override
    public void Prepare() {
        try {
            v = new View(getContext());

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
