/*
 * Shows a settings list in a RecyclerView, choosing a layout and holder from each item's type
 * code. setItems replaces the rows and setSelectedPosition marks one, and both redraw every row.
 * Each bind pushes the current selected position into the holder before binding the item.
 */
package com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.R;

/**
 * SettingsAdapter is adapter for settings list
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SettingsItem> items;
    public final Context context;
    /**
     * Copied into every holder on bind; no range check is done here.
     */
    public int selectedPosition;

    public SettingsAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // The type code comes from the item itself, so each item's getType must be one of the
        // codes handled below to get a real row.
        return getItem(position).getType();
    }

    public SettingsItem getItem(int position) {
        return items.get(position);
    }

    // View types: 2 button, 0 boolean, 5 delimiter, 6 big delimiter, 4 header
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_button, parent, false);
            return new ButtonViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_boolean, parent, false);
            return new BooleanViewHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_delimiter, parent, false);
            return new DelimiterViewHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_big_delimiter, parent, false);
            return new BigDelimiterViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            // Any other code gets a bare empty View, and onBindViewHolder binds nothing for it.
            return new EmptyViewHolder(new View(parent.getContext()));
        }
    }

    /**
     * Copies into the adapter's own list, so later edits to the argument are not seen. Passing the
     * adapter's own list would leave it empty, because clear runs before addAll.
     */
    public void setItems(ArrayList<SettingsItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row, not only the old and new selected ones.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SettingsItem item = items.get(position);

        // The holder class is checked before its cast, but the item is cast to SettingsRow for
        // every handled type. An item of any other SettingsItem class at one of these types throws
        // ClassCastException.
        if (getItemViewType(position) == 2) {
            if (holder instanceof ButtonViewHolder) {
                ((ButtonViewHolder) holder).setSelectedPosition(selectedPosition);
                ((ButtonViewHolder) holder).bind((SettingsRow) item, position);
            }
        } else if (getItemViewType(position) == 0) {
            if (holder instanceof BooleanViewHolder) {
                ((BooleanViewHolder) holder).setSelectedPosition(selectedPosition);
                ((BooleanViewHolder) holder).bind((SettingsRow) item, position);
            }
        } else if (getItemViewType(position) == 5) {
            if (holder instanceof DelimiterViewHolder) {
                ((DelimiterViewHolder) holder).setSelectedPosition(selectedPosition);
                ((DelimiterViewHolder) holder).bind((SettingsRow) item, position);
            }
        } else if (getItemViewType(position) == 6) {
            if (holder instanceof BigDelimiterViewHolder) {
                ((BigDelimiterViewHolder) holder).setSelectedPosition(selectedPosition);
                ((BigDelimiterViewHolder) holder).bind((SettingsRow) item, position);
            }
        } else if (getItemViewType(position) == 4) {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).setSelectedPosition(selectedPosition);
                ((HeaderViewHolder) holder).bind((SettingsRow) item, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // items is public and can be reassigned, so null is guarded here and in getItemId.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        if (items == null) {
            return 0;
        }
        // Ids come from hashCode, so items with equal hashes share an id.
        return items.get(position).hashCode();
    }
}
