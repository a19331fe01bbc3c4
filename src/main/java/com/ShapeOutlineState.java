/*
 * Keeps a shape's outline lazily: update and updateSize record the shape, clip flag, layout
 * direction, density and size, and set dirty when any of them differs. getPath, getAndroidOutline
 * and drawOutline go through recalculate, which rebuilds only while dirty and routes the shape's
 * outline to setRect, setRoundRect or setPath. These fill the shared Android Outline and the
 * topLeft, cachedSize, roundRectRadius and outlinePath fields that drawing reads. containsPoint
 * and canClip read cached state without recalculating, so they reflect the last rebuild.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Outline;
import android.os.Build;

import androidx.compose.ui.unit.LayoutDirection;

/**
 * Resolves the outline of a shape for the current size, layout direction and density,
 * and caches the result until one of them changes.
 */
public final class ShapeOutlineState {

    public kl density;

    public final Outline androidOutline;
    /**
     * Cleared only by setPath when the path cannot serve as an Android outline; recalculate sets
     * it back to true before asking the shape again.
     */
    public boolean hasValidOutline;

    public boolean hasClip;
    public si3 shape;
    public long size;
    public LayoutDirection layoutDirection;

    public nr2 outlinePath;
    public qo2 cachedOutline;

    public long topLeft;
    public long cachedSize;
    public float roundRectRadius;
    public boolean clipUnsupported;
    public pc3 cachedRect;
    public nr2 cachedPath;
    public nr2 reusablePath;
    public boolean dirty;

    public nr2 hitTestPathA;
    public nr2 hitTestPathB;

    public ShapeOutlineState(kl density) {
        Intrinsics.checkNotNullParameter(density, "density");
        this.density = density;
        this.hasValidOutline = true;
        Outline outline = new Outline();
        outline.setAlpha(1.0f);
        this.androidOutline = outline;
        this.size = wj3.ʼ.ʼ();
        this.shape = c73.ʻ();
        this.topLeft = mm2.ʼ.ʽ();
        this.cachedSize = wj3.ʼ.ʼ();
        this.layoutDirection = LayoutDirection.Ltr;
    }

    public final nr2 getPath() {
        recalculate();
        return this.outlinePath;
    }

    public final Outline getAndroidOutline() {
        recalculate();
        // An outline is returned only when clipping is on and the last setPath did not reject the
        // path; otherwise null.
        if (this.hasClip && this.hasValidOutline) {
            return this.androidOutline;
        }
        return null;
    }

    public final boolean containsPoint(long point) {
        // With no clip, or before any outline was computed, every point counts as inside;
        // otherwise ti3.ʼ decides, using the cached outline and the two hit-test paths.
        if (!this.hasClip) return true;
        qo2 cachedOutline = this.cachedOutline;
        if (cachedOutline == null) return true;
        return ti3.ʼ(cachedOutline, mm2.ـ(point),
                mm2.ٴ(point), this.hitTestPathA, this.hitTestPathB);
    }

    public final void drawOutline(x4 canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Three cases in order: a path from the last rebuild is drawn directly; otherwise a
        // positive roundRectRadius draws a rounded-rect path; otherwise the plain rectangle from
        // topLeft and cachedSize is drawn.
        nr2 path = getPath();
        if (path != null) {
            w4.ʽ(canvas, path, 0, 2, null);
            return;
        }
        float cornerRadius = this.roundRectRadius;
        if (cornerRadius > 0.0f) {
            nr2 path2 = this.cachedPath;
            pc3 rect = this.cachedRect;
            // The rounded-rect path is rebuilt only when none exists yet or when isCachedRoundRect
            // no longer matches the current position, size and radius; an existing path is reset
            // and refilled instead of reallocated.
            if (path2 == null || !isCachedRoundRect(rect, this.topLeft, this.cachedSize, cornerRadius)) {
                pc3 roundRect = sc3.ʽ(
                        mm2.ـ(this.topLeft),
                        mm2.ٴ(this.topLeft),
                        mm2.ـ(this.topLeft) + wj3.ˊ(this.cachedSize),
                        mm2.ٴ(this.topLeft) + wj3.ˈ(this.cachedSize),
                        ef.ʼ(this.roundRectRadius, 0.0f, 2, null)
                );
                if (path2 == null) {
                    path2 = u2cbufe73.ʻ();
                } else {
                    path2.reset();
                }
                path2.ʿ(roundRect);
                this.cachedRect = roundRect;
                this.cachedPath = path2;
            }
            w4.ʽ(canvas, path2, 0, 2, null);
            return;
        }
        w4.ʾ(canvas,
                mm2.ـ(this.topLeft),
                mm2.ٴ(this.topLeft),
                mm2.ـ(this.topLeft) + wj3.ˊ(this.cachedSize),
                mm2.ٴ(this.topLeft) + wj3.ˈ(this.cachedSize),
                0, 16, null);
    }

    public final boolean isCachedRoundRect(pc3 rect, long topLeft, long size, float cornerRadius) {
        // Matches only when rect is non-null, passes sc3.ʾ, has all four edges equal to those
        // derived from topLeft and size, and has a corner value from df.ʾ exactly equal to
        // cornerRadius.
        return rect != null && sc3.ʾ(rect) && rect.ʿ() == mm2.ـ(topLeft) && rect.ˈ() == mm2.ٴ(topLeft) && rect.ˆ() == mm2.ـ(topLeft) + wj3.ˊ(size) && rect.ʻ() == mm2.ٴ(topLeft) + wj3.ˈ(size) && df.ʾ(rect.ˉ()) == cornerRadius;
    }

    public final boolean update(si3 shape, float alpha, boolean clip, float elevation, LayoutDirection layoutDirection, kl density) {
        Intrinsics.checkNotNullParameter(shape, "shape");
        Intrinsics.checkNotNullParameter(layoutDirection, "layoutDirection");
        Intrinsics.checkNotNullParameter(density, "density");
        this.androidOutline.setAlpha(alpha);
        boolean shapeChanged = !Intrinsics.areEqual(this.shape, shape);
        if (shapeChanged) {
            this.shape = shape;
            this.dirty = true;
        }
        boolean hasClip = clip || elevation > 0.0f;
        if (this.hasClip != hasClip) {
            this.hasClip = hasClip;
            this.dirty = true;
        }
        if (this.layoutDirection != layoutDirection) {
            this.layoutDirection = layoutDirection;
            this.dirty = true;
        }
        if (!Intrinsics.areEqual(this.density, density)) {
            this.density = density;
            this.dirty = true;
        }
        // Only a shape change is reported; changes to clip, direction or density mark dirty but
        // still return false.
        return shapeChanged;
    }

    public final void updateSize(long size) {
        if (!wj3.ˆ(this.size, size)) {
            this.size = size;
            this.dirty = true;
        }
    }

    public final void recalculate() {
        if (this.dirty) {
            // Each rebuild first resets topLeft, takes cachedSize from size, and clears the
            // radius, the path and clipUnsupported, so stale values from an earlier outline kind
            // never reach drawOutline.
            this.topLeft = mm2.ʼ.ʽ();
            long size = this.size;
            this.cachedSize = size;
            this.roundRectRadius = 0.0f;
            this.outlinePath = null;
            this.dirty = false;
            this.clipUnsupported = false;
            // A rebuild needs clipping on and both wj3.ˊ and wj3.ˈ of size above zero; for
            // example, hasClip with a zero wj3.ˊ skips the shape and empties the Android outline.
            if (this.hasClip && wj3.ˊ(size) > 0.0f && wj3.ˈ(this.size) > 0.0f) {
                this.hasValidOutline = true;
                qo2 tryShapeOutline = this.shape.ʻ(this.size,
                        this.layoutDirection, this.density);
                this.cachedOutline = tryShapeOutline;
                if (tryShapeOutline instanceof qo2.u2bc) {
                    setRect(((qo2.u2bc) tryShapeOutline).ʻ());
                    return;
                } else if (tryShapeOutline instanceof qo2.u2bd) {
                    setRoundRect(((qo2.u2bd) tryShapeOutline).ʻ());
                    return;
                } else {
                    // An outline of any other kind leaves the Android outline as the previous
                    // rebuild left it.
                    if (tryShapeOutline instanceof qo2.u2bb) {
                        setPath(((qo2.u2bb) tryShapeOutline).ʻ());
                        return;
                    }
                    return;
                }
            }
            this.androidOutline.setEmpty();
        }
    }

    public final void setPath(nr2 path) {
        // The path becomes the Android outline through setConvexPath on SDK levels above 28 or
        // when path.ʻ() is true; it must then be a u2cbu1d35, or UnsupportedOperationException is
        // thrown.
        if ((Build.VERSION.SDK_INT > 28) || path.ʻ()) {
            Outline outline = this.androidOutline;
            if (!(path instanceof u2cbu1d35)) {
                throw new UnsupportedOperationException("Unable to obtain android.graphics.Path");
            }
            outline.setConvexPath(((u2cbu1d35) path).ᐧ());
            this.clipUnsupported = !this.androidOutline.canClip();
        } else {
            this.hasValidOutline = false;
            this.androidOutline.setEmpty();
            this.clipUnsupported = true;
        }
        this.outlinePath = path;
    }

    public final boolean canClip() {
        return !this.clipUnsupported;
    }

    public final void setRect(x63 rect) {
        this.topLeft = om2.ʻ(rect.ˊ(), rect.ˏ());
        this.cachedSize = yj3.ʻ(rect.י(), rect.ˉ());
        this.androidOutline.setRect(d92.ʾ(rect.ˊ()), d92.ʾ(rect.ˏ()), d92.ʾ(rect.ˋ()), d92.ʾ(rect.ʿ()));
    }

    public final void setRoundRect(pc3 r) {
        float radius = df.ʾ(r.ˉ());
        this.topLeft = om2.ʻ(r.ʿ(), r.ˈ());
        this.cachedSize = yj3.ʻ(r.ˋ(), r.ʾ());
        // When sc3.ʾ(r) holds, Android's rounded outline is used and roundRectRadius records the
        // radius for drawOutline; otherwise r is drawn into reusablePath, which is allocated once
        // and reset each time, and handled as a path.
        if (sc3.ʾ(r)) {
            this.androidOutline.setRoundRect(d92.ʾ(r.ʿ()),
                    d92.ʾ(r.ˈ()),
                    d92.ʾ(r.ˆ()),
                    d92.ʾ(r.ʻ()), radius);
            this.roundRectRadius = radius;
            return;
        }
        nr2 path = this.reusablePath;
        if (path == null) {
            path = u2cbufe73.ʻ();
            this.reusablePath = path;
        }
        path.reset();
        path.ʿ(r);
        setPath(path);
    }
}
