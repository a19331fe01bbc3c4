/*
 * Base ViewHolder that paints a settings row. bind colours the item background and fills the
 * title, subtitle and value views, all using selectedPosition as the theme. selectedPosition
 * should therefore be set before bind.
 */
package com;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader.R;

/**
 * Base of the settings list holders. The adapter's selected position is the "settings_theme"
 * value, so rows are drawn for the current theme.
 */
public abstract class SettingsRowHolder extends RecyclerView.ViewHolder {
    /**
     * Passed to ThemeColors as the theme: 1 is black and any other value is white. It stays 0
     * until setSelectedPosition is called.
     */
    public int selectedPosition;

    public SettingsRowHolder(View itemView) {
        super(itemView);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void bind(SettingsRow row, int position) {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), selectedPosition));
        setText(R.id.settings_item_title, row.getTitle());
        setText(R.id.settings_item_subtitle, row.getSubtitle());
        setText(R.id.settings_item_value, row.getValue());
    }

    private void setText(int id, String text) {
        final TextView textView = itemView.findViewById(id);
        // A layout that lacks one of the three ids is skipped quietly, so rows with fewer texts
        // can share this base.
        if (textView == null) {
            return;
        }
        textView.setText(text);
        textView.setTextColor(ThemeColors.getTextColor(itemView.getContext(), selectedPosition));
        // A null or empty text sets the view to GONE, so its space collapses.
        textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
