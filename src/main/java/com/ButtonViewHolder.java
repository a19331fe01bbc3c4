/*
 * Binds a settings row that opens another screen. A click maps the row's title to a screen number
 * and posts DoShowAnotherSettingsScreen with it; titles without a screen do nothing.
 */
package com;

import android.content.res.Resources;
import android.view.View;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.event.settings.DoShowAnotherSettingsScreen;

/**
 * A settings row that opens another settings screen; the screen is found from the row's title.
 */
public class ButtonViewHolder extends SettingsRowHolder {

    public ButtonViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final SettingsRow row, int position) {
        super.bind(row, position);
        itemView.setOnClickListener(v -> {
            // The title is resolved when the row is clicked, using the view's resources, so it is
            // matched against the current localized strings.
            final int screen = screenFor(v.getResources(), row.getTitle());
            if (screen >= 0) {
                new DoShowAnotherSettingsScreen(screen).post();
            }
        });
    }

    /** -1 for rows that open no screen. */
    private static int screenFor(Resources res, String title) {
        // Each pair holds a title string resource and a screen number. settings_feedback and
        // settings_feedback_title both map to 9, and the loop returns the first match.
        final int[][] screens = {
                {R.string.settings_subscriptions, 12}, {R.string.settings_feeds, 1},
                {R.string.settings_text_size_title, 2}, {R.string.settings_notification, 3},
                {R.string.settings_data, 4}, {R.string.settings_feedback, 9},
                {R.string.settings_rate_app_text, 15}, {R.string.settings_social_title, 14},
                {R.string.settings_lose_it_title, 13}, {R.string.settings_terms, 5},
                {R.string.settings_feedback_title, 9}, {R.string.settings_about, 7},
                {R.string.settings_content_editions, 10}};
        for (int[] screen : screens) {
            if (res.getString(screen[0]).equals(title)) {
                return screen[1];
            }
        }
        return -1;
    }
}
