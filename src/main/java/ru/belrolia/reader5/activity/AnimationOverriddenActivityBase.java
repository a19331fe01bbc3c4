/*
 * Activity base whose only change is giving the status bar the background_other color.
 */
package ru.belrolia.reader5.activity;

import ria.ui.views.base.BaseRiaActivity;

import ru.belrolia.reader.R;

public class AnimationOverriddenActivityBase extends BaseRiaActivity {
    @Override
    public int getStatusBarColorId() {
        return R.color.background_other;
    }
}
