/*
 * Keeps its own list of edition wrappers and draws each as a padded TextView in the theme's
 * colours, with the selected row on the accent background. setItems replaces the list and theme,
 * and selectEdition moves the mark; both redraw every row. A tap on an unselected row only posts
 * events. It changes no selection itself, so the mark moves only when selectEdition is called
 * afterwards.
 */
package com;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.event.DoChangeSelectedEditionItem;
import ru.belrolia.reader4.event.settings.SelectEditionFromSettings;
import ru.belrolia.reader5.data.language.Edition;
import ru.belrolia.reader5.data.language.EditionWrapper;

/**
 * The list of editions on the edition screen; one row is selected. Launched from the settings
 * (type 1), a tap switches the app to that edition at once.
 */
public class EditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<EditionWrapper> items = new ArrayList<>();
    /**
     * Stays 0 until set. Only 1 adds the settings event, and it is read at tap time, so a later
     * change also affects rows already bound.
     */
    private int typeLaunch;
    private int theme;

    public EditionAdapter(Context context) {
        this.context = context;
    }

    public void setTypeLaunch(int typeLaunch) {
        this.typeLaunch = typeLaunch;
    }

    /**
     * The wrappers are copied into the adapter's own list, so later changes to the caller's list
     * don't show. The new theme takes effect because notifyDataSetChanged rebinds every row.
     */
    public void setItems(List<EditionWrapper> editions, int theme) {
        items.clear();
        items.addAll(editions);
        this.theme = theme;
        notifyDataSetChanged();
    }

    /**
     * Returns the first selected wrapper's edition, or null when the list is empty or nothing is
     * selected.
     */
    public Edition getSelectedEdition() {
        for (EditionWrapper item : items) {
            if (item.isSelected()) {
                return item.getEdition();
            }
        }
        return null;
    }

    public void selectEdition(Edition edition) {
        for (EditionWrapper item : items) {
            // Compares by reference, so every other row is cleared. For [a, b, c] and b, only b
            // ends selected. An equal but distinct Edition object leaves none selected.
            item.setSelected(item.getEdition() == edition);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final TextView view = new TextView(context);
        // Converts 16 dp to pixels, e.g. a density of 2.0 gives 32 px on each side.
        final int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EditionWrapper item = items.get(position);
        final TextView view = (TextView) holder.itemView;
        view.setText(item.getEdition().getNameId());
        view.setTextColor(ThemeColors.getTextColor(context, theme));
        view.setBackgroundColor(item.isSelected()
                ? ThemeColors.getAccentBackgroundColor(context, theme)
                : ThemeColors.getBackgroundColor(context, theme));
        // Set again on every bind, capturing this position's item, so a recycled view acts on the
        // row it now shows.
        view.setOnClickListener(v -> {
            // A tap on the already selected row posts nothing.
            if (item.isSelected()) {
                return;
            }
            new DoChangeSelectedEditionItem(item.getEdition()).post();
            if (typeLaunch == 1) {
                new SelectEditionFromSettings(item.getEdition().getEditionId(), item.getEdition().getEditionValue(), 0).post();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
