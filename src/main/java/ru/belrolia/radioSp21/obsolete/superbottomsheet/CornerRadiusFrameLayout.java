/*
 * Frame layout that clips its own drawing, children included, to a rectangle whose corners use the
 * radii in cornerRadii. onSizeChanged and setCornerRadius$reader_rianRelease both rebuild clipPath
 * from bounds and cornerRadii. draw applies that path only while square is false. The constructor
 * puts the view on a software layer before any drawing happens.
 */
package ru.belrolia.radioSp21.obsolete.superbottomsheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.VersionUtils;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CornerRadiusFrameLayout extends FrameLayout {

    public CornerRadiusFrameLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Intrinsics.checkNotNullParameter(context, "context");
        this.cachedViews = new LinkedHashMap<>();
        this.setSoftwareLayer();
    }

    /**
     * True while the radius is 0, and draw then skips clipping entirely.
     */
    public boolean square = true;
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();
    public final float[] cornerRadii = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};

    @Override
    public void draw(@NotNull Canvas canvas) {
        if (this.square) {
            super.draw(canvas);
        } else {
            Intrinsics.checkNotNull(canvas);
            // Restoring to this checkpoint keeps the clip from spreading to whatever the parent
            // draws after this view.
            int checkpoint = canvas.save();
            canvas.clipPath(this.clipPath);
            super.draw(canvas);
            canvas.restoreToCount(checkpoint);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bounds.set(0.0F, 0.0F, (float) w, (float) h);
        this.updateClipPath();
    }

    // Only the top-left and top-right corners are rounded
    public final void setCornerRadius$reader_rianRelease(float radius) {
        this.cornerRadii[0] = radius;
        this.cornerRadii[1] = radius;
        this.cornerRadii[2] = radius;
        this.cornerRadii[3] = radius;
        // For example, radius 16 gives {16,16,16,16,0,0,0,0} and square false, while radius 0
        // turns clipping off again.
        this.square = radius == 0.0F;
        // Before the first layout the width and height are 0, so the path is left for
        // onSizeChanged to build.
        if (this.getWidth() != 0 && this.getHeight() != 0) {
            this.updateClipPath();
            this.invalidate();
        }

    }

    public final void setSoftwareLayer() {
        if (VersionUtils.isSdkAtLeast(17)) {
            // Layer type 1 is View.LAYER_TYPE_SOFTWARE, so the view draws into an off-screen
            // bitmap. The call is made only when VersionUtils.isSdkAtLeast(17) holds.
            this.setLayerType(1, null);
        }

    }

    public final void updateClipPath() {
        this.clipPath.reset();
        this.clipPath.addRoundRect(this.bounds, this.cornerRadii, Path.Direction.CW);
        this.clipPath.close();
    }

    public Map<Integer, View> cachedViews;
}
