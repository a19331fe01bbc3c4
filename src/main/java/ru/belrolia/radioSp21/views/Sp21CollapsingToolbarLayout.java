/*
 * Collapsing toolbar that styles itself during construction: both constructors call applyStyle,
 * which sets the primary tint as the background and the shared typeface for the collapsed and
 * expanded titles.
 */
package ru.belrolia.radioSp21.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.TypefaceProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.belrolia.reader.R;

public final class Sp21CollapsingToolbarLayout extends CollapsingToolbarLayout {
    public Map<Integer, View> viewsById = new LinkedHashMap<>();

    public Sp21CollapsingToolbarLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyStyle(context);
    }

    public Sp21CollapsingToolbarLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        applyStyle(context);
    }

    /**
     * Runs after the superclass constructor, so the settings made here replace any that were made
     * during its construction.
     */
    public final void applyStyle(Context context) {
        setBackgroundResource(R.color.tint_primary);
        // The typeface provider is asked separately for each of the two titles.
        setCollapsedTitleTypeface(TypefaceProvider.getTypeface());
        setExpandedTitleTypeface(TypefaceProvider.getTypeface());
    }
}
