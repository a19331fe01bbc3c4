package com;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionItem;

/**
 * An edition row: the edition's language, a line under the last row of its group, and the
 * selected state.
 */
public final class EditionItemHolder extends RecyclerView.ViewHolder {
    private final EditionItemBinding binding;

    public EditionItemHolder(EditionItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindItem(EditionItem item, boolean recommended) {
        binding.titleView.setText(LocaleHelper.getEditionLabel(item.getId()));
        binding.dividerView.setVisibility(item.getEditionWrap().isEndOfGroup() ? View.VISIBLE : View.GONE);
        setSelected(item.getEditionWrap().isSelected());
    }

    public void setSelected(boolean selected) {
        itemView.setSelected(selected);
    }
}
