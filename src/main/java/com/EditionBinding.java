/*
 * Inflates the edition layout without a parent and looks its views up by id into final fields. The
 * app bar's children are grouped in the nested AppBar. A binding is only made through inflate, and
 * getRoot gives the coordinator layout to use as the screen's content. None of the looked-up views
 * is checked for null here.
 */
package com;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ru.belrolia.reader.R;

/**
 * Views of the edition screen (edition): the app bar with its toolbar, the list and the confirm
 * button.
 */
public final class EditionBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final AppBar appBar;
    public final RecyclerView editionsList;
    public final Button confirmButton;

    private EditionBinding(CoordinatorLayout root, AppBar appBar, RecyclerView editionsList, Button confirmButton) {
        this.root = root;
        this.appBar = appBar;
        this.editionsList = editionsList;
        this.confirmButton = confirmButton;
    }

    public static EditionBinding inflate(LayoutInflater inflater) {
        // A null parent with attach false gives the root no layout params from a container, so
        // attaching it is left to the caller.
        CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.edition, null, false);
        // The app bar must be found first, because the collapsing toolbar and toolbar are searched
        // for only inside it.
        AppBarLayout appBarLayout = ViewBindings.findChildViewById(root, R.id.appBar);
        AppBar appBar = new AppBar(appBarLayout,
                ViewBindings.findChildViewById(appBarLayout, R.id.collapsingToolbar),
                ViewBindings.findChildViewById(appBarLayout, R.id.toolbar));
        return new EditionBinding(root, appBar,
                ViewBindings.findChildViewById(root, R.id.editionsList),
                ViewBindings.findChildViewById(root, R.id.confirm_button));
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Holds the three app bar views together. Its constructor is package-private, so only inflate
     * builds it.
     */
    public static final class AppBar {
        public final AppBarLayout appBarLayout;
        public final CollapsingToolbarLayout collapsingToolbar;
        public final Toolbar toolbar;

        AppBar(AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbar, Toolbar toolbar) {
            this.appBarLayout = appBarLayout;
            this.collapsingToolbar = collapsingToolbar;
            this.toolbar = toolbar;
        }
    }
}
