/*
 * Inflates edition_item without a parent and keeps its LinearLayout root plus the title and
 * divider views found by id. EditionItemHolder sets the title and shows or hides the divider
 * through them. getRoot returns the LinearLayout type, so callers need no cast.
 */
package com;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.belrolia.reader.R;

/**
 * Views of one edition row (edition_item).
 */
public final class EditionItemBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView titleView;
    public final View dividerView;

    private EditionItemBinding(LinearLayout rootLayout, TextView titleView, View dividerView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.dividerView = dividerView;
    }

    public static EditionItemBinding inflate(LayoutInflater inflater) {
        // The cast requires the layout's root element to be a LinearLayout, otherwise inflate
        // throws ClassCastException.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.edition_item, null, false);
        return new EditionItemBinding(root,
                ViewBindings.findChildViewById(root, R.id.edition_item_title),
                ViewBindings.findChildViewById(root, R.id.edition_item_divider));
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
