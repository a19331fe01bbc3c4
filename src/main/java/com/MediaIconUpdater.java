package com;

import android.view.View;
import android.widget.ImageView;

import ru.belrolia.reader.R;

/**
 * Shows on a news card the icon of the article's kind (photos, video, audio, infographics). An
 * article of another kind has none: its icon view is hidden, GONE with hideUnknown, else
 * INVISIBLE.
 */
public class MediaIconUpdater implements Runnable {
    public final ImageView iconView;
    public final String type;
    public final boolean hideUnknown;

    public MediaIconUpdater(ImageView iconView, String type, boolean hideUnknown) {
        this.iconView = iconView;
        this.type = type;
        this.hideUnknown = hideUnknown;
    }

    @Override
    public void run() {
        int icon = 0;
        if ("photobook".equals(type)) {
            icon = R.drawable.photocam;
        } else if ("video".equals(type)) {
            icon = R.drawable.ic_video_open_button;
        } else if ("audio".equals(type) || "podcast".equals(type)) {
            icon = R.drawable.stack_audio;
        } else if ("infographics".equals(type)) {
            icon = R.drawable.icon_infographics;
        }
        if (icon == 0) {
            iconView.setVisibility(hideUnknown ? View.GONE : View.INVISIBLE);
        } else {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        }
    }
}
