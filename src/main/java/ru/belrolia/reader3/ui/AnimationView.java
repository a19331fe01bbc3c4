/*
 * Draws either a bitmap or a Movie, whichever Set was called with last, scaled to fit and centred
 * in the view; a Movie keeps being redrawn so it plays.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Shows a banner picture: a bitmap, or an animated GIF (Movie) played in a loop, scaled to fit. */
public class AnimationView extends View {
	Bitmap bitmap;
	Movie movie;
	long start;

	public AnimationView(Context context) {
		super(context);
	}

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void Set(Bitmap aBitmap) {
		bitmap = aBitmap;
		movie = null;
		invalidate();
	}

	public void Set(Movie aMovie) {
		movie = aMovie;
		bitmap = null;
		start = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = bitmap != null ? bitmap.getWidth() : movie != null ? movie.width() : 0;
		int h = bitmap != null ? bitmap.getHeight() : movie != null ? movie.height() : 0;
		if (w == 0 || h == 0)
			return;
		// The smaller ratio makes the whole picture fit: a 200x100 picture in a 400x400 view gets
		// scale 2, is drawn 400x200 and is moved down 100 to centre it.
		float scale = Math.min(getWidth() / (float) w, getHeight() / (float) h);
		canvas.save();
		canvas.translate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
		canvas.scale(scale, scale);
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);
		else {
			// The elapsed time modulo the duration loops the movie; a duration of 0 keeps showing
			// the first frame.
			movie.setTime(movie.duration() > 0 ? (int) ((SystemClock.uptimeMillis() - start) % movie.duration()) : 0);
			movie.draw(canvas, 0, 0);
			// Asking for another draw from inside onDraw keeps the animation running for as long
			// as a movie is set.
			invalidate();
		}
		canvas.restore();
	}
}
