package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/** An image view of the article screens; Set shows a bitmap, fading it in unless it came from memory. */
public class VovaImageView extends ImageView {
	public VovaImageView(Context context) {
		super(context);
	}

	public VovaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void Set(Bitmap aBitmap, boolean aFromMemory) {
		setImageBitmap(aBitmap);
		if (!aFromMemory) {
			AlphaAnimation fade = new AlphaAnimation(0, 1);
			fade.setDuration(300);
			startAnimation(fade);
		}
	}
}
