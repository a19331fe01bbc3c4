package com;

import android.view.View;

/**
 * A tap on a playing GIF pauses it.
 */
public class GifClickListener implements View.OnClickListener {
    private final GifBodyHolder holder;

    public GifClickListener(GifBodyHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.togglePlayback();
    }
}
