/*
 * Wraps the top decoration's binding. Binding resets the image's rotation to 0, so a recycled row
 * does not keep an angle set while scrolling. getContentHolder exposes the binding to the code
 * that turns the image.
 */
package com;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionTopDecorItem;

/**
 * The decoration on top of the edition list.
 */
public final class EditionTopDecorHolder extends RecyclerView.ViewHolder {
    private final EditionTopDecorBinding contentHolder;

    public EditionTopDecorHolder(EditionTopDecorBinding binding) {
        super(binding.getRoot());
        this.contentHolder = binding;
    }

    public void bindTopDecor(EditionTopDecorItem item, boolean recommended) {
        contentHolder.decorView.setRotation(0f);
    }

    public EditionTopDecorBinding getContentHolder() {
        return contentHolder;
    }
}
