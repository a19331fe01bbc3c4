/*
 * View binding for the edition title item layout. inflate builds the view tree from the layout
 * resource, and bind finds the bold title view by ID and wraps it with the root. The root
 * LinearLayout serves as both the root and the content layout, and getRoot returns it.
 */
package com;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import ru.belrolia.radioSp21.textview.BoldSputnikTextView;
import ru.belrolia.reader.R;

public final class EditionTitleItemBinding {
    public final LinearLayout rootLayout;

    public final BoldSputnikTextView editionTitleView;

    public final LinearLayout contentLayout;

    public EditionTitleItemBinding(LinearLayout rootLayout,
                                   LinearLayout contentLayout,
                                   BoldSputnikTextView editionTitleView) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.editionTitleView = editionTitleView;
    }

    public static EditionTitleItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EditionTitleItemBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflation never attaches the view by itself; when attachToParent is true the view is
        // added afterwards, so parent must then be non-null.
        View root = inflater.inflate(R.layout.item_edition_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditionTitleItemBinding bind(View rootView) {
        // rootView must be a LinearLayout, or this cast throws ClassCastException.
        LinearLayout rootLayout = (LinearLayout) rootView;

        BoldSputnikTextView editionTitleView =
                (BoldSputnikTextView) ViewBindings.findChildViewById(rootView, R.id.edition_title_item_view);
        // A layout without the title view fails at once, naming the missing ID's resource, instead
        // of returning a binding with a null field.
        if (editionTitleView == null) {
            String missingId = rootView.getResources()
                    .getResourceName(R.id.edition_title_item_view);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        return new EditionTitleItemBinding(rootLayout, rootLayout, editionTitleView);
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }
}
