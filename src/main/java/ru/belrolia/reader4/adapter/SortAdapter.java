/*
 * Single-choice list adapter over the sort labels that ticks the row at checkedItem and colours
 * text white for night, black for day.
 */
package ru.belrolia.reader4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * The sort choices of the main feed, the chosen one checked, in day or night colours.
 */
public class SortAdapter extends ArrayAdapter<String> {
    /**
     * Index into items; a value outside the range ticks no row.
     */
    private final int checkedItem;
    private final boolean night;

    public SortAdapter(Context context, String[] items, int checkedItem, boolean night) {
        super(context, android.R.layout.simple_list_item_single_choice, items);
        this.checkedItem = checkedItem;
        this.night = night;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        // Set on every call because a recycled view keeps its previous checked state.
        view.setChecked(position == checkedItem);
        view.setTextColor(night ? Color.WHITE : Color.BLACK);
        return view;
    }
}
