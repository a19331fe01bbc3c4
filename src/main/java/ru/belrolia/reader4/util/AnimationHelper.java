/*
 * Runs view fades: fadeIn makes a view visible and fades its alpha from 0 to 1 over the given
 * milliseconds. OnAnimationCompleteListener can be set on any animation and hides its view with
 * GONE when that animation ends.
 */
package ru.belrolia.reader4.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades of views.
 */
public final class AnimationHelper {
    private AnimationHelper() {
    }

    public static void fadeIn(View view, long duration) {
        // The view is made visible first because an invisible or gone view is not drawn, so its
        // animation would not be seen.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Hides the view when its animation ends.
     */
    public static class OnAnimationCompleteListener implements Animation.AnimationListener {
        private final View view;

        public OnAnimationCompleteListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE also frees the view's space in the layout.
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
