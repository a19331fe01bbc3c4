/*
 * A horizontal row of two TextViews: the title takes the spare width and the action mark sits at
 * its right end. ItemClickListener, given the row, walks up from the row's parent until it finds a
 * UiSearch. It then copies the row's title into that search field and into the static
 * AppState.searchText.
 */
package ru.belrolia.reader4.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.AppState;

/**
 * A search suggestion: its text and an action that puts the text into the search field.
 */
public class SearchItemView extends LinearLayout {
    public final TextView titleView;
    public final TextView actionView;

    public SearchItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        actionView = new TextView(context);
        actionView.setText("\u2196");
        // Width 0 with weight 1 lets the title fill the space left after the action view.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(actionView);
    }

    /**
     * Puts the suggestion's text into the search field.
     */
    public static class ItemClickListener implements View.OnClickListener {
        private final SearchItemView view;

        public ItemClickListener(SearchItemView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            View parent = (View) view.getParent();
            // Climbs the view tree and stops at the first UiSearch, or at null once a parent's
            // parent is not a View.
            while (parent != null && !(parent instanceof UiSearch)) {
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            // Outside a UiSearch the click does nothing.
            if (parent != null) {
                ((UiSearch) parent).queryField.setText(view.titleView.getText());
                AppState.searchText = view.titleView.getText().toString();
            }
        }
    }
}
