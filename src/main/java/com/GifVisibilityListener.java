/*
 * Ties one GifDrawable to its holder. When the row goes invisible, it pauses playback through the
 * holder.
 */
package com;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Pauses a playing GIF when its row leaves the screen.
 */
public class GifVisibilityListener implements VisibilityListener {
    private final GifBodyHolder holder;
    private final GifDrawable drawable;

    public GifVisibilityListener(GifBodyHolder holder, GifDrawable drawable) {
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onInvisible() {
        // The identity check skips a holder that was reused and now shows a different GIF.
        if (drawable.isPlaying() && holder.gifDrawable == drawable) {
            holder.togglePlayback();
        }
    }
}
