package ru.prinotix.ads;

import android.content.Context;
import android.widget.VideoView;

/**
 * The video surface of VideoAdView.
 */
class VideoViewPlus extends VideoView {

    VideoViewPlus(Context context) {
        super(context);
    }
}
