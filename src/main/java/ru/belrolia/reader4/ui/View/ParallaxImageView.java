/*
 * Shows one article image inside a ScrollView and moves its scroll offset as the view travels up
 * or down the screen, giving a parallax effect. On attach it records the screen size and adds a
 * scroll listener that posts the update to a main-looper handler, and on detach it removes both
 * the listener and any pending posts. Each update reads the view's position on screen and scrolls
 * by a fraction of scrollSpaceY. loadImage fills the inner image through Universal Image Loader
 * and reports only successful loads.
 */
package ru.belrolia.reader4.ui.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ru.belrolia.reader4.R;
import ru.belrolia.reader4.ui.ArticleView;
import ru.belrolia.reader4.util.DeviceUtils;
import ru.belrolia.reader4.util.imageloader.ImageLoaderConfigStorage;
import ru.belrolia.reader4.util.LogUtils;

import ui.ImageLoadingView;

public class ParallaxImageView extends ScrollView implements ImageLoadingView {
    private static final String TAG = LogUtils.getTag(ParallaxImageView.class);

    public ImageView imageView;
    /**
     * Largest parallax offset in pixels; 0 turns the effect off.
     */
    private float scrollSpaceY = 200;
    private boolean inverted = false;
    private int screenHeight;
    private int screenWidth;
    private float measuredHeight;
    private float measuredWidth;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = null;

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateParalaxLayout();
        }
    };

    private final Handler handler;

    /**
     * Inflates the layout into this scroll view and keeps its image view, which loadImage fills.
     */
    public ParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.parallax_imageview, this);

        imageView = (ImageView) findViewById(R.id.parallax_imageview);
        // Bound to the main looper, so posted updates run on the UI thread.
        handler = new Handler(context.getMainLooper());
    }

    private void setCustomScrollY(int y) {
        // setScrollY exists from API 14; older devices use scrollTo with the current X.
        if (Build.VERSION.SDK_INT >= 14) {
            setScrollY(y);
        } else {
            scrollTo(getScrollX(), y);
        }
    }

    @Override
    public final void loadImage(String imgUrl, final ArticleView.ImageLoadedCallback callback) {

        ImageLoader.getInstance().displayImage(imgUrl, imageView, ImageLoaderConfigStorage.getInstance().getConfigArticleImage(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // The image view is cropped to fill while the image is loading.
                if (view != null) ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure an empty bitmap is shown centered and the callback is not called;
                // cancellation does nothing either.
                if (view != null) {
                    ((ImageView) view).setImageBitmap(DeviceUtils.getEmptyBitmap());
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                callback.onImageLoaded(view, bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    public float getScrollSpaceY() {
        return scrollSpaceY;
    }

    public void setScrollSpaceY(float pixels) {
        this.scrollSpaceY = pixels;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // Posting instead of scrolling here defers the update until the current scroll
                // pass ends.
                handler.post(mRunnable);
            }
        };
        this.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int sdk = android.os.Build.VERSION.SDK_INT;
        // Display.getSize exists from API 13; older devices use the getHeight and getWidth calls.
        if (sdk >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
            screenWidth = size.x;
        } else {
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener and all pending posts stops queued updates from running after the
        // view leaves the window.
        this.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);

        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredHeight = this.getMeasuredHeight();
        measuredWidth = this.getMeasuredWidth();
    }

    // Scrolls the content proportionally to the view's vertical position on screen
    private void updateParalaxLayout() {
        // The view's top on screen, in sv[1], drives the offset.
        int[] sv = new int[2];
        this.getLocationOnScreen(sv);

        int[] iv = new int[2];
        imageView.getLocationOnScreen(iv);

        if (scrollSpaceY != 0) {
            // The offset is scrollSpaceY times (top + screenHeight / 4) / screenHeight; with
            // screenHeight 1920, top 480 and scrollSpaceY 200, that is 200 * 960 / 1920 = 100
            // pixels.
            double mul = (float) sv[1] + (screenHeight * 0.25);
            int simple_mul = (int) mul;
            float finalMul = (float) simple_mul / (float) screenHeight;
            if (inverted) {
                setCustomScrollY((int) (-scrollSpaceY * finalMul));
            } else {
                setCustomScrollY((int) (scrollSpaceY * finalMul));
            }
        }
    }
}
