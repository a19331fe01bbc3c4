/*
 * LinearLayoutManager that only changes one thing: it reports no support for predictive item
 * animations, so RecyclerView skips the predictive pre-layout for item changes. Every constructor
 * passes straight through to the base class.
 */
package ru.belrolia.reader4.ui;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class LinearLayoutManagerDisabledPredictiveAnimations extends LinearLayoutManager {
    public LinearLayoutManagerDisabledPredictiveAnimations(Context context) {
        super(context);
    }

    public LinearLayoutManagerDisabledPredictiveAnimations(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerDisabledPredictiveAnimations(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
