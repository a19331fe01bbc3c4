/*
 * Starts an endless one-second rotation about the view's centre as soon as it is built. Code
 * outside stops it through two public flags, which are read at each turn.
 */
package ru.belrolia.reader4.ui.loading;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Spins its view while not stopped; stopped and finished end the spinning on the next frame.
 */
public class LoadingIndicator {
    /**
     * Starts as true, so unless the caller sets it to false before the first turn ends, the spin
     * is cancelled after one turn.
     */
    public boolean stopped = true;
    public boolean finished;
    private final View view;

    public LoadingIndicator(View view) {
        this(view, 0);
    }

    public LoadingIndicator(View view, int backgroundResId) {
        this.view = view;
        if (view != null) {
            if (backgroundResId != 0) {
                view.setBackgroundResource(backgroundResId);
            }
            RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(1000);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // The flags are checked only when a turn repeats, so the view may finish its
                    // current turn first. Once cancelled, nothing here starts the rotation again.
                    if (stopped || finished) {
                        animation.cancel();
                    }
                }
            });
            view.startAnimation(rotation);
        }
    }
}
