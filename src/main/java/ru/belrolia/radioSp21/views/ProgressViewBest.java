/*
 * FrameLayout that fills itself with the progress layout as soon as it is constructed, through
 * either of its two constructors.
 */
package ru.belrolia.radioSp21.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.belrolia.reader.R;

public final class ProgressViewBest extends FrameLayout {
    public Map<Integer, View> viewsById = new LinkedHashMap<>();

    public ProgressViewBest(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public ProgressViewBest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public final void inflateLayout() {
        // Passing this as the root attaches the inflated views directly as children of this frame.
        inflate(getContext(), R.layout.view_progress, this);
    }
}
