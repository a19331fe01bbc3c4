/*
 * Activity base that plays the fade-in and fade-out animation pair both on creation and on finish,
 * does not follow the system dark mode, and supplies the primary tint as the status bar colour.
 */
package ru.belrolia.radioSp21.views;

import android.os.Bundle;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import ria.ui.views.base.BaseRiaActivity;

import ru.belrolia.reader.R;

public class AnimationOverriddenActivityBaseSp21 extends BaseRiaActivity {
    public Map<Integer, View> viewsById = new LinkedHashMap<>();

    public void finish() {
        super.finish();
        // Called after super.finish() so this pair replaces the exit transition.
        overridePendingTransition(R.anim.best_fadein, R.anim.best_fadeout);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.best_fadein, R.anim.best_fadeout);
    }

    public boolean darkModeFollowSystem() {
        return false;
    }

    public int getStatusBarColorId() {
        return R.color.tint_primary;
    }
}
