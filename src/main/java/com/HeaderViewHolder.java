package com;

import android.view.View;

/**
 * A settings row that only shows a group title.
 */
public class HeaderViewHolder extends SettingsRowHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
