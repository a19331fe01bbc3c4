/*
 * Holds the views of the settings screen. inflate builds the layout without attaching it to a
 * parent, so the caller must add or set the root itself. The app bar and toolbar are looked up
 * inside the coordinator of the collapsing toolbar, not from the root, and grouped in
 * CollapsingToolbar. Every field is assigned once, in the private constructor.
 */
package com;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import ru.belrolia.reader.R;

/**
 * Views of the settings screen (settings_activity): the collapsing app bar with its toolbar above
 * the fragment container.
 */
public final class SettingsActivityBinding implements ViewBinding {
    public final LinearLayout root;
    public final CollapsingToolbar spCollapsingToolbar;

    private SettingsActivityBinding(LinearLayout root, CollapsingToolbar spCollapsingToolbar) {
        this.root = root;
        this.spCollapsingToolbar = spCollapsingToolbar;
    }

    public static SettingsActivityBinding inflate(LayoutInflater inflater) {
        // Passing null and false gives the root no parent, so layout params from a parent are not
        // applied until it is attached.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.settings_activity, null, false);
        // findChildViewById searches the root's descendants. The two later lookups search inside
        // this coordinator, so their ids resolve within that subtree.
        CoordinatorLayout bar = ViewBindings.findChildViewById(root, R.id.spCollapsingToolbar);
        return new SettingsActivityBinding(root, new CollapsingToolbar(bar,
                ViewBindings.findChildViewById(bar, R.id.spAppBar),
                ViewBindings.findChildViewById(bar, R.id.spToolBar)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Groups the views of the collapsing toolbar part: the coordinator, its app bar and the
     * toolbar.
     */
    public static final class CollapsingToolbar {
        public final CoordinatorLayout root;
        public final AppBarLayout spAppBar;
        public final Toolbar spToolBar;

        CollapsingToolbar(CoordinatorLayout root, AppBarLayout spAppBar, Toolbar spToolBar) {
            this.root = root;
            this.spAppBar = spAppBar;
            this.spToolBar = spToolBar;
        }
    }
}
