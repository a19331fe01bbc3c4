/*
 * Binds one side-menu feed row. The holder looks up its title view once, when it is built, and
 * each bind copies the sub item's title into that view.
 */
package com;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;
import ru.belrolia.reader.R;

/**
 * Row of one feed in the side menu.
 */
public class FeedViewHolder extends FlexibleViewHolder {
    public final TextView title;

    public FeedViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        title = view.findViewById(R.id.menu_recycler_sub_item_title);
    }

    public void bindItem(FeedSubItem item, int position, int payload) {
        title.setText(item.title);
    }
}
