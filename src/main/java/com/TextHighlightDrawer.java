/*
 * Draws a laid-out paragraph onto a canvas, clipping to the layout size when the text overflows
 * and overflow is not set to visible. The span style built from the layout's input style picks the
 * paint call: with a font handle when the style has one, otherwise with a plain color.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.ui.text.SpanStyleKt;

public final class TextHighlightDrawer {
    public static final TextHighlightDrawer instance = new TextHighlightDrawer();

    public final void paint(DrawCanvas canvas, TextLayoutInfo textLayout) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(textLayout, "textLayoutResult");
        // Clip to the layout bounds when the text overflows and overflow is not visible
        boolean necessaryClip = textLayout.hasVisualOverflow() && !TextStyleChecks.areEqual(textLayout.getLayoutInput().getOverflow(), TextStyleChecks.Companion.getVisible());
        if (necessaryClip) {
            float width = SizeConverter.getWidth(textLayout.getSize());
            float height = SizeConverter.getHeight(textLayout.getSize());
            // The rectangle runs from the origin to (width, height), so e.g. a 200 by 40 layout
            // clips to 0..200 by 0..40.
            FloatRect floatRect = RectBuilder.create(ColorProvider.Companion.getOrigin(), OffsetFactory.of(width, height));
            // save comes before clipRect so that the matching restore in finally removes only this
            // clip.
            canvas.save();
            DrawUtils.clipRect(canvas, floatRect, 0, 2, null);
        }
        SpanPaintParams style = SpanStyleKt.ˆ(textLayout.getLayoutInput().getStyle().toSpanStyle());
        // finally restores the canvas even if painting throws, and only when save was called, so
        // save and restore stay balanced.
        try {
            FontHandle handle = style.getFontHandle();
            JvmSpanPaintInterface jvmSpanPaintInterface = textLayout.getParagraph();
            // Alpha is passed only on the handle path; the color path passes the style's color
            // instead.
            if (handle != null) {
                jvmSpanPaintInterface.paintWithHandle(canvas, handle, style.getAlpha(), style.getShadow(), style.getDecoration(), style.getDrawStyle());
            } else {
                jvmSpanPaintInterface.paintWithColor(canvas, style.getColor(), style.getShadow(), style.getDecoration(), style.getDrawStyle());
            }
        } finally {
            if (necessaryClip) {
                canvas.restore();
            }
        }
    }
}
