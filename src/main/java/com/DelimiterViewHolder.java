package com;

import android.view.View;

/**
 * A thin spacer row between settings rows.
 */
public class DelimiterViewHolder extends SettingsRowHolder {

    public DelimiterViewHolder(View itemView) {
        super(itemView);
    }
}
