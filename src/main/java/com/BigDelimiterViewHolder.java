package com;

import android.view.View;

/**
 * A wide spacer row between groups of settings rows.
 */
public class BigDelimiterViewHolder extends SettingsRowHolder {

    public BigDelimiterViewHolder(View itemView) {
        super(itemView);
    }
}
