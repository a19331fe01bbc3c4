/*
 * Stateless singleton whose two methods each read LocalContentColor and the isLight flag of the
 * MaterialTheme colors, and hand both to the RippleTheme defaults for alpha and colour.
 */
package com;

import androidx.compose.material.ContentColorKt;

// Ripple color and alpha derived from the current content color and the theme's lightness.
public final class ThemedContentColor implements RippleTheme {
   public static final ThemedContentColor INSTANCE = new ThemedContentColor();

   @Override
   public RippleAlpha rippleAlpha(Composer composer, int changed) {
      // Each read is wrapped in a replaceable group with a fixed key so the Composer can track it;
      // every start is paired with an end before returning.
      composer.startReplaceableGroup(-1419762518);
      RippleAlpha alpha = RippleTheme.Companion.defaultRippleAlpha(composer.consume(ContentColorKt.getLocalContentColor()).getValue(), MaterialTheme.INSTANCE.getColors(composer, 6).isLight());
      composer.endReplaceableGroup();
      return alpha;
   }

   @Override
   public long defaultColor(Composer composer, int changed) {
      composer.startReplaceableGroup(550536719);
      long color = RippleTheme.Companion.defaultRippleColor(composer.consume(ContentColorKt.getLocalContentColor()).getValue(), MaterialTheme.INSTANCE.getColors(composer, 6).isLight());
      composer.endReplaceableGroup();
      return color;
   }
}
