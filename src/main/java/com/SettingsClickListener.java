package com;

import android.content.Intent;
import android.view.View;

import ru.belrolia.reader.activity.SettingsActivity;
import ru.belrolia.reader4.ReaderApp;

/**
 * Opens the settings. The view may be null (the feed screen's menu calls it so).
 */
public class SettingsClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        ActivityStarter starter = new ActivityStarter.Builder(SettingsActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .build();
        ReaderApp.getInstance2().getMainHandler().post(starter);
    }
}
