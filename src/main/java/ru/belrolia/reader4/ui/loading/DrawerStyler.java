package ru.belrolia.reader4.ui.loading;

import android.view.View;

import ru.belrolia.reader.R;

/**
 * Marks the drawer's radio icon as live (radio state 30, playing).
 */
public final class DrawerStyler {
    private DrawerStyler() {
    }

    public static void highlight(View view) {
        view.setBackgroundColor(view.getResources().getColor(R.color.radio_live));
    }
}
