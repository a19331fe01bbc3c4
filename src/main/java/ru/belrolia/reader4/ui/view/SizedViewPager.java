/*
 * Swipe-lockable pager whose height follows its width. The aspect comes from the first styleable
 * attribute (1 gives 2/3, 2 gives 9/16, anything else none) or from setRequiredAspectRation. With
 * no aspect set, any non-portrait orientation gets a 9/16 height and portrait gets a square. A
 * lazy id-to-view cache serves findCachedViewById until it is cleared.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.ActivityUtils;
import com.DisplayUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.belrolia.reader.R;

public final class SizedViewPager extends HackyViewPager {

    public static final int $stable = 8;

    /**
     * Entries stay until clearFindViewByIdCache, so a cached view can be returned after the real
     * child has been replaced.
     */
    public Map<Integer, View> findViewCache = new LinkedHashMap<>();

    /**
     * Null means no fixed aspect and selects the orientation-based sizing in onMeasure.
     */
    private Double requiredAspect = null;

    /**
     * SizedViewPager constructor
     *
     * @param pContext Required context param
     */

    public SizedViewPager(final Context pContext) {
        super(pContext);
    }

    public void clearFindViewByIdCache() {
        findViewCache.clear();
    }

    /**
     * SizedViewPager constructor
     *
     * @param pContext Required context param
     * @param pAttrs   Optional attribute set
     */
    public SizedViewPager(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);

        final TypedArray typedArray = pContext.getTheme().obtainStyledAttributes(pAttrs, R.styleable.SizedViewPager, 0, 0);

        final int requiredRatio;
        try {
            // Index 0 is the first attribute of the styleable; when it is absent the default 0
            // maps to a null aspect.
            requiredRatio = typedArray.getInteger(0, 0);
        } finally {
            // Recycling in finally releases the TypedArray even when reading throws.
            typedArray.recycle();
        }
        // Example: value 1 gives 0.666…, value 2 gives 0.5625, any other value gives null.
        requiredAspect = requiredRatio == 1 ? Double.valueOf((double) 2 / 3) :
                (requiredRatio == 2 ? Double.valueOf((double) 9 / 16) : null);
    }

    public View findCachedViewById(final int resId) {
        View result = findViewCache.get(resId);
        // Misses are not cached, so an id that finds nothing is searched again on every call.
        if (result == null) {
            result = findViewById(resId);
            if (result != null) {
                findViewCache.put(resId, result);
            }
        }

        return result;
    }

    @Override
    public void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        // Both dimensions are measured with the width spec; the height is then overridden below.
        super.onMeasure(pWidthMeasureSpec, pWidthMeasureSpec);
        final int measuredWidth = this.getMeasuredWidth();
        final int measuredHeight = this.getMeasuredHeight();
        if (requiredAspect != null) {
            // Example: width 900 with aspect 2/3 gives 600; the int cast truncates.
            final int newH = (int) (measuredWidth * requiredAspect);
            if (newH != measuredHeight) {
                this.setMeasuredDimension(measuredWidth, newH);
            }
        } else if (!isInEditMode() && DisplayUtils.getOrientation(ActivityUtils.getActivity(getContext())) != Configuration.ORIENTATION_PORTRAIT) {
            // Any non-portrait orientation falls here; example: width 1600 gives 900.
            final int h = (int) (measuredWidth * (double) 9 / 16);
            if (h != measuredHeight) {
                this.setMeasuredDimension(measuredWidth, h);
            }
        } else {
            if (measuredWidth != measuredHeight) {
                this.setMeasuredDimension(measuredWidth, measuredWidth);
            }
        }

    }

    /**
     * Overrides the XML choice from the next measure on; it does not call requestLayout.
     */
    public final void setRequiredAspectRation(final double pRatio) {
        this.requiredAspect = pRatio;
    }
}
