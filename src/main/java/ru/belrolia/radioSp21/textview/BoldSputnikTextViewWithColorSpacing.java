/*
 * Bold text view that paints a tint_primary rectangle behind each laid-out line before drawing the
 * text, so each line shows as its own highlighted band.
 */
package ru.belrolia.radioSp21.textview;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.belrolia.reader.R;
import ru.belrolia.reader5.util.ScreenUtils;

public final class BoldSputnikTextViewWithColorSpacing extends BoldSputnikTextView {

    /**
     * Kept apart from the inherited cachedViews map, and both start as empty maps.
     */
    public Map<Integer, View> cachedViews2;

    public BoldSputnikTextViewWithColorSpacing(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Intrinsics.checkNotNullParameter(context, "context");
        this.cachedViews2 = new LinkedHashMap<>();
        this.initColorSpacing(context);
    }

    // Paints a background rectangle behind each text line, leaving a 1dp gap between lines
    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        int count = this.getLayout().getLineCount();
        Rect bounds = new Rect();
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(this.getContext(), R.color.tint_primary));

        for (int i = 0; i < count; ++i) {
            int baseline = this.getLayout().getLineTop(i);
            bounds.top = baseline;
            bounds.left = (int) this.getLayout().getLineLeft(i);
            // Each band reaches 20dp past the right edge of its line, while its left edge matches
            // the line's left edge.
            bounds.right = (int) this.getLayout().getLineRight(i) + (int) ScreenUtils.INSTANCE.pxFromDp(this.getContext(), (float) 20);
            // The last line gets no gap, so the final band reaches the bottom of the layout's last
            // line.
            int spaceStep = i + 1 == count ? 0 : (int) ScreenUtils.INSTANCE.pxFromDp(this.getContext(), (float) 1);
            bounds.bottom = this.getLayout().getLineBottom(i) - spaceStep;
            canvas.drawRect(bounds, paint);
        }

        // Drawing the bands first keeps them under the text, and moving super.draw above the loop
        // would cover the text.
        super.draw(canvas);
    }

    private final void initColorSpacing(Context context) {
    }
}
