/*
 * Binds a settings switch row to its SettingsRow and saves every change through ApiEngineHelper.
 * bind shows the row's checked state and wires both the switch and the whole row to toggle it.
 * store then picks where the value goes: the row's own key if it has one, otherwise a setting
 * chosen by matching the row title against localized strings. A keyless title that matches none of
 * them is not saved anywhere.
 */
package com;

import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.event.settings.DoResetStyle;

/**
 * A settings row with a switch. Feed rows store 1 (on) or 2 (off) under their own key; the other
 * rows store the setting their title names.
 */
public class BooleanViewHolder extends SettingsRowHolder {

    public BooleanViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final SettingsRow row, int position) {
        super.bind(row, position);
        final CompoundButton toggle = itemView.findViewById(R.id.settings_item_switch);
        // The listener is cleared first because a recycled holder still carries the previous row's
        // listener, which setChecked would otherwise fire, storing the old row with the new state.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(row.isChecked());
        toggle.setOnCheckedChangeListener((button, checked) -> {
            row.setChecked(checked);
            store(button.getResources(), row, checked);
        });
        // A tap anywhere on the row toggles the switch, and that runs the listener above.
        itemView.setOnClickListener(v -> toggle.toggle());
    }

    private static void store(Resources res, SettingsRow row, boolean checked) {
        final ApiEngineHelper engine = ApiEngineHelper.getInstance();
        final String title = row.getTitle();
        // Keyed feed rows store 2, not 0, for off; for example unchecking stores 2 under
        // row.getKey().
        if (row.getKey() != null) {
            engine.putIntValue(row.getKey(), checked ? 1 : 2);
        } else if (res.getString(R.string.pref_notmain_title).equals(title)) {
            engine.putIntValue("settings_ordered_main", checked ? 1 : 0);
        } else if (res.getString(R.string.pref_night_mode).equals(title)) {
            engine.putIntValue("settings_theme", checked ? 1 : 0);
            // DoResetStyle is posted only after the theme value is stored, so whoever handles it
            // reads the new value.
            new DoResetStyle().post();
        } else {
            final int[] titles = {R.string.pref_unread_article_title, R.string.pref_desaturation_title,
                    R.string.pref_load_images, R.string.pref_auto_update_title, R.string.pref_reader,
                    R.string.pref_need_confirm_for_exit, R.string.settings_notification,
                    R.string.settings_notification_vibr_title, R.string.settings_notification_sound_title,
                    R.string.settings_notification_silent};
            final String[] keys = {"settings_unread_allowed", "settings_image_saturation",
                    "settings_loading_image", "settings_auto_update", "settings_enable_turn",
                    "settings_confirmed_exit", "settings_notification", "settings_notification_vibr",
                    "settings_notification_sound", "settings_notification_silent"};
            // titles and keys are parallel arrays: index i pairs a title with its boolean setting.
            // For example pref_reader at index 4 goes with settings_enable_turn.
            for (int i = 0; i < titles.length; i++) {
                if (res.getString(titles[i]).equals(title)) {
                    engine.putBooleanValue(keys[i], checked);
                }
            }
        }
    }
}
