/*
 * Chooses an alpha for a colour so that its contrast ratio, after compositing, reaches 4.5.
 * withContrastAlpha tries the fixed alphas 0.4 and 0.2 first and falls back to a bisection search
 * between them. rememberAlphaColors runs inside a composition and caches the resulting
 * AlphaColors, recomputing them only when one of the input colours changes.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.material.ColorsKt;
import androidx.compose.material.ContentColorKt;

public final class ContrastKt {

    // Bisects the alpha until the contrast ratio lies just above 4.5.
    public static final float findMinimumAlpha(long foreground, long background, long base)
    {
        // The search bracket is [0.2, 0.4], and the first guess is the upper end.
        float lowerAlpha = 0.2f;
        float alpha = 0.4f;
        float upperAlpha = 0.4f;
        for (int i = 0; i < 7; i++) {
            // f is the relative excess over 4.5. For example, a ratio of 4.52 gives f ≈ 0.0044,
            // which falls in [0, 0.01] and stops the search.
            float f = alphaContrastRatio(foreground, alpha, background, base) / 4.5f - 1.0f;
            if (0 <= f && f <= 0.01f) {
                break;
            }
            // When the ratio is below 4.5, the next guess moves toward lowerAlpha, and otherwise
            // toward upperAlpha. For example, f < 0 at 0.4 gives upper = 0.4 and a next alpha of
            // 0.3. After 7 halvings the last midpoint is returned even if it never landed in the
            // window.
            if (f < 0) {
                upperAlpha = alpha;
            } else {
                lowerAlpha = alpha;
            }
            alpha = (upperAlpha + lowerAlpha) / 2.0f;
        }
        return alpha;
    }

    public static final float contrastRatio(long foreground, long background)
    {
        // Dividing max by min keeps the ratio at 1 or more whatever the argument order. For
        // example, luminances 1 and 0 give 1.05 / 0.05 = 21.
        float f = ColorMath.luminance(foreground) + 0.05f;
        float luminance2 = ColorMath.luminance(background) + 0.05f;
        return Math.max(f, luminance2) / Math.min(f, luminance2);
    }

    public static final float alphaContrastRatio(long background, float alpha, long foreground, long base)
    {
        // The first colour, at the given alpha, is composited over base. The third colour is then
        // composited over that layer, and the ratio is measured between the two results.
        long l = ColorMath.compositeOver(ColorValue.copyDefault(background, alpha, 0.0f, 0.0f, 0.0f, 14, null), base);
        long l2 = ColorMath.compositeOver(foreground, l);
        return contrastRatio(l2, l);
    }

    public static final long withContrastAlpha(long foreground, long background, long base) {

        // Both values here are contrast ratios, not alphas. If 0.4 already reaches 4.5, 0.4 is
        // used. If 0.2 falls short, 0.2 is used. Otherwise the ratio reaches 4.5 at 0.2 but not at
        // 0.4, and the bisection searches between them.
        float alpha = alphaContrastRatio(foreground,(float) 0.4,background, base);
        float alpha3 = alphaContrastRatio(foreground, (float) 0.2,background, base);

        return ColorValue.copyDefault(foreground, alpha >= ((float) 4.5) ? 0.4f : ( alpha3 < ((float) 4.5) ? 0.2f : findMinimumAlpha(foreground, background, base) ), 0.0f, 0.0f, 0.0f, 14, null);

    }

    public static final AlphaColors rememberAlphaColors(ColorPalette colors, ComposeContext composer, int i)
    {
        Intrinsics.checkNotNullParameter(colors, "colors");
        composer.startGroup(-721696685);
        long surface = colors.getSurface();
        long onSurface = colors.getOnSurface();
        composer.startGroup(35572910);
        long contentColor = ColorsKt.ʻ(colors, onSurface);
        // An unspecified content colour falls back to the value consumed from the composition's
        // content-colour local.
        if ((contentColor != ColorValue.Companion.getUnspecified() ? 1 : 0) == 0) {
            contentColor = composer.consume(ContentColorKt.ʻ()).unbox();
        }
        composer.endGroup();

        // The content colour is reduced to the alpha that ContentAlphas returns for this composer.
        long mediumContent = ColorValue.copyDefault(contentColor, ContentAlphas.INSTANCE.getContentAlpha(composer, 6), 0.0f, 0.0f, 0.0f, 14, null);
        ColorValue surfaceValue = ColorValue.box(surface);
        ColorValue onSurfaceValue = ColorValue.box(onSurface);
        ColorValue mediumContentValue = ColorValue.box(mediumContent);
        composer.startGroup(1618982084);
        // The | operator (not ||) makes every changed call run, so each of the three values is
        // recorded on every composition.
        boolean changed = composer.changed(surfaceValue) | composer.changed(onSurfaceValue) | composer.changed(mediumContentValue);
        Object cached = composer.rememberedValue();
        // The AlphaColors are rebuilt only if an input changed or nothing was stored yet.
        // Otherwise the cached instance is reused.
        if (changed || cached == ComposeContext.Companion.getEmpty()) {
            cached = new AlphaColors(colors.getSurface(), withContrastAlpha(surface, mediumContent, onSurface), null);
            composer.updateRememberedValue(cached);
        }
        composer.endGroup();
        AlphaColors alphaColors = (AlphaColors) cached;
        // Each startGroup in this method is paired with an endGroup in the same order, which keeps
        // the composer's group stack balanced.
        composer.endGroup();
        return alphaColors;
    }
}
