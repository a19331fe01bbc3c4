/*
 * Supplies the colors, drawables and text style for ad controls in four looks. The three built-in
 * looks draw solid or outlined rectangles in code. CUSTOM instead looks up resources the app ships
 * by fixed names: prinotix_progress, prinotix_skip_button and the PrinotixTextStyle style. The two
 * drawable lookups throw if the resource is missing. The dp-to-pixel helper also sizes the stroke
 * here and sets the 600 dp threshold that AdsManager uses to decide whether the device counts as a
 * tablet.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

/**
 * Enum to define advertisement appearance
 *
 */
public enum Appearance {
    /**
     * Default appearance
     */
    DEFAULT,
    
    /**
     * Red appearance
     */
    RED,
    
    /**
     * Blue appearance
     */
    BLUE,
    
    /**
     * Custom appearance
     * Uses drawables and style provided by the app
     */
    CUSTOM;

    /**
     * Multiplies by the screen density and rounds to the nearest pixel. For example, 600 dp at
     * density 2.0 gives 1200 px, and 1 dp at density 1.5 gives 1.5, which rounds to 2.
     */
    static int dpToPx(Resources resources, int dp) {
        float density = resources.getDisplayMetrics().density;
        return Math.round((float)dp * density);
    }

    /**
     * Reverses dpToPx by dividing by density. Because both directions round, fractions are lost: 5
     * px at density 1.5 gives 3.33, which returns 3 dp.
     */
    static int pxToDp(Resources resources, int px) {
        float density = resources.getDisplayMetrics().density;
        return Math.round((float) px / density);
    }
    
    /**
     * getIdentifier returns 0 when the app has no drawable with that name. The resulting
     * RuntimeException means a CUSTOM appearance cannot be used without shipping the named
     * drawable.
     */
    private Drawable getCustomDrawable(Context context, String filename) {
    	int xmlFileId = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());        
        if(xmlFileId == 0) throw new RuntimeException("You must provide " + filename + " drawable to use CUSTOM appearance.");
        return context.getResources().getDrawable(xmlFileId);
    }
    
    /**
     * Scans the layers in order and returns the first one whose id matches. It returns null if no
     * layer carries that id, and callers pass this null on unchanged.
     */
    private Drawable getDrawable(LayerDrawable layerDrawable, int id) {
		for (int i = 0, c = layerDrawable.getNumberOfLayers(); i < c; i++) {
			int layerId = layerDrawable.getId(i);
			if (layerId == id) return layerDrawable.getDrawable(i);
		}
		return null;
	}
    
    /**
     * For CUSTOM, the android.R.id.progress layer of prinotix_progress is used, which is null if
     * that layer is missing; a non-layered drawable is used whole. Built-in styles clip a solid
     * color from the left, so the bar grows with the drawable level (0–10000).
     */
    Drawable getProgressDrawable(Context context) {
    	Drawable progressDrawable;
    	if (this == CUSTOM) {
    		Drawable drawable = getCustomDrawable(context, "prinotix_progress");
            if (drawable instanceof LayerDrawable) {
            	progressDrawable = getDrawable((LayerDrawable)drawable, android.R.id.progress);
            } else {
            	progressDrawable = drawable;
            }
            return progressDrawable;    		
    	}
    	
    	int progressColor;
    	
    	switch (this) {
			case BLUE:
				progressColor = Color.parseColor("#33B5E5");
				break;
	
			case RED:
				progressColor = Color.parseColor("#FF3333");
				break;
				
			case DEFAULT:
				progressColor = Color.parseColor("#FFC800");
				break;
				
			// CUSTOM has already returned above, so with the current four constants this branch is
			// reached by none of them.
			default: 
				throw new RuntimeException("Progress drawable not set for " + toString());
		}

    	ShapeDrawable progress = new ShapeDrawable(new RectShape());
		progress.getPaint().setColor(progressColor);
		progressDrawable = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		return progressDrawable;    	
    }
    
    /**
     * Uses the same prinotix_progress resource as the progress drawable, but its
     * android.R.id.background layer. All built-in styles share one dark grey fill.
     */
    Drawable getProgressBackgroundDrawable(Context context) {
    	Drawable backgroundDrawable;
    	if (this == CUSTOM) {
    		Drawable drawable = getCustomDrawable(context, "prinotix_progress");
            if (drawable instanceof LayerDrawable) {
            	backgroundDrawable = getDrawable((LayerDrawable)drawable, android.R.id.background);
            } else {
            	backgroundDrawable = drawable;
            }
            return backgroundDrawable;
    	}

		ShapeDrawable inactive = new ShapeDrawable(new RectShape());
		inactive.getPaint().setColor(Color.parseColor("#333333"));
		backgroundDrawable = inactive;
		return backgroundDrawable;    	
    }
    
    /**
     * Keeps alpha and scales red by 0.5 and green and blue by 0.8, truncating each result. For
     * example, opaque white (255,255,255) becomes (127,204,204), a darker cyan-tinted tone.
     */
    private int shade(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		int a = Color.alpha(color);
		float rr = 0.5f;
		float gg = 0.8f;
		float bb = 0.8f;
		return Color.argb(a, (int) (r * rr), (int) (g * gg), (int) (b * bb));
    }
    
    /**
     * Builds a two-layer rectangle with the fill below and a stroke drawn on top. With normal
     * false, both colors pass through shade to give the disabled look. The "#80" prefix in the
     * parsed colors sets alpha to 0x80, so those fills are about half transparent.
     */
    private Drawable createButtonDrawable(Context context, boolean normal) {
    	int backgroundColor, strokeColor;
		
		switch (this) {
		case BLUE:
			backgroundColor = Color.parseColor("#8033B5E5");
			strokeColor = Color.WHITE;
			break;

		case RED:
			backgroundColor = -ru.belrolia.reader.R.attr.adSize;
			strokeColor = Color.WHITE;
			break;
				
		case DEFAULT:
			backgroundColor = Color.parseColor("#80000000");
			strokeColor = Color.WHITE;
			break;
	
		default: 
			throw new RuntimeException("Button drawable not set for style " + toString());
		}
        
		//background
		ShapeDrawable background = new ShapeDrawable(new RectShape());
		background.getPaint().setColor(normal ? backgroundColor : shade(backgroundColor));
		background.getPaint().setStyle(Paint.Style.FILL);
		
		//stroke
		ShapeDrawable stroke = new ShapeDrawable(new RectShape());
		stroke.getPaint().setColor(normal ? strokeColor : shade(strokeColor));
		stroke.getPaint().setStyle(Paint.Style.STROKE);
		// The stroke width is 1 dp converted to pixels, so the outline keeps the same physical
		// thickness across screen densities.
		stroke.getPaint().setStrokeWidth(dpToPx(context.getResources(), 1));
        
		// a layer drawable is then created using these shapes
		Drawable result = new LayerDrawable(new Drawable[] { background, stroke });
		return result;
    }
    
    Drawable getSkipButtonDrawable(Context context) {
    	Drawable drawable;
    	if (this == CUSTOM) {
    		// The app's drawable is used as-is, so any pressed or disabled states must be defined
    		// in that resource.
    		drawable = getCustomDrawable(context, "prinotix_skip_button");
    	} else {
    		// shaded drawable for the not enabled state
    		Drawable disabled = createButtonDrawable(context, false);
    		// unshaded drawable for the not pressed state
    		Drawable notPressed = createButtonDrawable(context, true);
    		 
    		// finally a selector drawable is created
    		StateListDrawable result = new StateListDrawable();
    		// StateListDrawable picks the first entry whose state set matches. Listing the
    		// disabled entry first makes a disabled button show the shaded look whether or not it
    		// is pressed.
    		result.addState(new int[] { -android.R.attr.state_enabled }, disabled);
    		result.addState(new int[] { -android.R.attr.state_pressed }, notPressed);
    		drawable = result;
    	}
    	
    	return drawable;
    }
    
	/**
	 * Every branch, including default, yields white, so the text color does not depend on the
	 * appearance.
	 */
	int getDefaultTextColor() {
    	int textColor;
    	switch (this) {
		case BLUE:
			textColor = Color.WHITE;
			break;

		case RED:
			textColor = Color.WHITE;
			break;
				
		case DEFAULT:
			textColor = Color.WHITE;
			break;
	
		default: 
			textColor = Color.WHITE;
			break;
		}
    	
    	return textColor;
    }
    
    /**
     * Returns 0 for built-in appearances, or when the app defines no PrinotixTextStyle style.
     */
    int getTextStyle(Context context) {
    	int styleId = 0;
    	if (this == CUSTOM) {
			styleId = context.getResources().getIdentifier("PrinotixTextStyle", "style", context.getPackageName());
		}
    	return styleId;
    }
}
