/*
 * Shows the first media item from the intent as an image the user can drag over an opaque
 * background. Each touch event measures how far the image centre is from the screen centre and
 * fades the background in proportion. On release, the activity finishes if the fade is past a
 * threshold; otherwise the image animates back and the background turns opaque again. The screen
 * centre and its diagonal are measured once in onCreate and shared with the touch listener through
 * fields.
 */
package ru.belrolia.reader4.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.Media;

public class ImageViewerActivity extends AppCompatActivity {
    public View backgroundView;
    public ImageView shadowView;
    public ArrayList<Media> mediaList;
    public double centerX;
    public double centerY;
    public int backgroundAlpha;
    public float offsetX;
    public float offsetY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        shadowView = (ImageView) findViewById(R.id.imageViewShadow);
        backgroundView = findViewById(R.id.background);

        backgroundView.getBackground().setAlpha(255);

        // The serialized list must hold at least one item, because only index 0 is displayed.
        mediaList = (ArrayList<Media>) getIntent().getSerializableExtra("mDatas");
        ImageLoader.getInstance().displayImage(mediaList.get(0).getSourceUrl(), shadowView);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // This is the centre of the area below the status bar. Both halves use integer division
        // before widening to double, and hypot, the centre-to-corner distance, is the distance
        // that gives a full fade.
        centerX = metrics.widthPixels / 2;
        centerY = (metrics.heightPixels - getStatusBarHeight()) / 2;
        double hypot = Math.hypot(centerX, centerY);

        shadowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                double imageCenterX = shadowView.getX() + (shadowView.getWidth() / 2);
                double imageCenterY = shadowView.getY() + (shadowView.getHeight() / 2);

                double distance = Math.hypot(centerX - imageCenterX, centerY - imageCenterY);
                double alpha = distance * 255;
                // Integer division scales the distance into 0..255. Example: a 1080x1920 screen
                // with a 60 px status bar gives centerX 540, centerY 930 and hypot cast to 1075.
                // An image centre 300 px away gives 76500 / 1075 = 71, so the background alpha
                // becomes 184.
                backgroundAlpha = (int) alpha / (int) hypot;
                // Once the distance reaches the diagonal, the background keeps its last alpha
                // rather than being set below zero.
                if (backgroundAlpha < 255) {
                    backgroundView.getBackground().setAlpha(255 - backgroundAlpha);
                }

                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:

                        // Records the gap between the view's corner and the finger, so later moves
                        // keep the grab point under the finger.
                        offsetX = shadowView.getX() - motionEvent.getRawX();
                        offsetY = shadowView.getY() - motionEvent.getRawY();

                        return true;

                    case MotionEvent.ACTION_MOVE:

                        shadowView.animate()
                                .x(motionEvent.getRawX() + offsetX)
                                .y(motionEvent.getRawY() + offsetY)
                                .setDuration(0)
                                .start();
                        return true;

                    case MotionEvent.ACTION_UP:

                        // In the example above, 71 exceeds 70, so releasing there closes the
                        // viewer. A release closer to the centre snaps the image back to x 0,
                        // centred vertically.
                        if (backgroundAlpha > 70) {
                            supportFinishAfterTransition();
                        } else {
                            shadowView.animate()
                                    .x(0)
                                    .y((float) centerY - shadowView.getHeight() / 2)
                                    .setDuration(100)
                                    .start();

                            backgroundView.getBackground().setAlpha(255);
                        }
                        return false;

                    case MotionEvent.ACTION_CANCEL:

                    default:

                }
                return false;
            }
        });
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the system status bar dimension by name; if no such resource exists, the height
        // counts as 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
