/*
 * Sets a group's title row to the region item's name. The binding is kept from construction, so
 * each bind only updates that text.
 */
package com;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionRegionItem;

/**
 * The title of a group of editions.
 */
public final class EditionRegionHolder extends RecyclerView.ViewHolder {
    private final EditionTitleItemBinding binding;

    public EditionRegionHolder(EditionTitleItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindRegion(EditionRegionItem item) {
        binding.editionTitleView.setText(item.getName());
    }
}
