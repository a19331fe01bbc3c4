/*
 * Inflates edition_top_decor without a parent and keeps its LinearLayout root and the decor image
 * found by id. getRoot is typed as LinearLayout for callers.
 */
package com;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.belrolia.reader.R;

/**
 * Views of the decoration on top of the edition list (edition_top_decor); the list turns
 * decorView as it scrolls.
 */
public final class EditionTopDecorBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final ImageView decorView;

    private EditionTopDecorBinding(LinearLayout rootLayout, ImageView decorView) {
        this.rootLayout = rootLayout;
        this.decorView = decorView;
    }

    public static EditionTopDecorBinding inflate(LayoutInflater inflater) {
        // The layout's root element must be a LinearLayout for this cast to succeed.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.edition_top_decor, null, false);
        return new EditionTopDecorBinding(root, ViewBindings.findChildViewById(root, R.id.edition_top_decor_view));
    }

    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }
}
