/*
 * Builds one gallery page: it inflates the page layout, attaches PhotoView zooming to the image,
 * and runs a progress indicator until the image load finishes either way. loadMedia picks the
 * image URL and installs the gestures. A double tap switches between medium and minimum zoom, a
 * confirmed single tap posts a ToggleControlsEvent that the gallery fragment uses to flip its
 * controls, and a photo tap asks the host to exit. The host context must be an AppCompatActivity
 * and implement ViewExitListener.
 */
package ru.belrolia.reader4.ui.gallery;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ToggleControlsEvent;
import com.ImageLoadHelper;
import com.EventBusManager;
import ru.belrolia.reader5.util.ScreenUtils;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.ui.view.ProgressView;

import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressWarnings("WeakerAccess")
public final class GalleryViewPagerItemView extends RelativeLayout {

    public PhotoViewAttacher photoViewAttacher;
    public ViewGroup itemView;
    public ImageView imageView;
    public ProgressView progressView;
    public ActionBar actionBar;

    /**
     * Both constructors run initViews, so every instance starts with its indicator spinning.
     */
    public GalleryViewPagerItemView(Context context) {
        super(context);
        initViews();
    }

    public GalleryViewPagerItemView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initViews();
    }

    public void initViews() {
        // Because this view is passed as the root, the layout is attached to it, and the value
        // returned is this view itself.
        itemView = (ViewGroup) View.inflate(getContext(), R.layout.gallery_view_pager_item, this);
        // The context must be an AppCompatActivity, or the cast throws.
        this.actionBar = ((AppCompatActivity) itemView.getContext()).getSupportActionBar();

        imageView = (ImageView) itemView.findViewById(R.id.main_imageView);
        photoViewAttacher = new PhotoViewAttacher(imageView);

        progressView = (ProgressView) itemView.findViewById(R.id.progress_view);
        // The indicator follows the "settings_theme" value, defaulting to 0.
        progressView.setTheme(ApiEngineHelper.getInstance().getIntValue("settings_theme", 0));
        progressView.setVisibility(VISIBLE);
        progressView.start();
    }

    public void loadMedia(final Media media) {
        if (media != null) {
            int mediaWidth = media.getPosterWidth();
            int mediaHeight = media.getPosterHeight();

            // Each dimension falls back on its own: poster size first, then hi-res size, then
            // screen pixels. For example, a 0x0 poster with a 1600x900 hi-res gives 1600x900. This
            // keeps the divisors in the next branch non-zero unless the screen size is zero.
            if (mediaWidth == 0) {
                mediaWidth = media.getHiresWidth();
            }
            if (mediaHeight == 0) {
                mediaHeight = media.getHiresHeight();
            }
            if (mediaWidth == 0) {
                mediaWidth = ScreenUtils.INSTANCE.scrWPx();
            }
            if (mediaHeight == 0) {
                mediaHeight = ScreenUtils.INSTANCE.scrHPx();
            }

            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int scaledHeight = ScreenUtils.INSTANCE.scrWPx() * mediaHeight / mediaWidth;
            } else {
                int scaledWidth = ScreenUtils.INSTANCE.scrHPx() * mediaWidth / mediaHeight;
            }

            final String imageUrl;
            // Without an id the URL is null and the load goes ahead with it. Hi-res media and
            // other media request the URL with different size arguments.
            if (!TextUtils.isEmpty(media.getId())) {
                if (media.isUseHires()) {
                    imageUrl = ApiEngineHelper.getInstance().getImageUrl(imageView.getContext(), media.getIssuer(), media.getId(), 0, 0, 30, media.getEtag());
                } else {
                    imageUrl = ApiEngineHelper.getInstance().getImageUrl(imageView.getContext(), media.getIssuer(), media.getId(), 2048, 2048, 0, media.getEtag());
                }
            } else {
                imageUrl = null;
            }

            ImageLoadHelper.load(imageUrl, imageView, new ImageLoadHelper.ImageLoadCallback() {
                @Override
                public void onLoadSuccess() {
                    // Both outcomes stop and hide the indicator and refresh the attacher, so its
                    // zoom matrix is recalculated for whatever drawable the image view now holds.
                    progressView.setVisibility(GONE);
                    progressView.stop();
                    photoViewAttacher.update();

                }

                @Override
                public void onLoadFailed() {
                    progressView.setVisibility(GONE);
                    progressView.stop();
                    photoViewAttacher.update();
                }
            });
            photoViewAttacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

                @Override
                public boolean onDoubleTap(MotionEvent ev) {
                    PhotoViewAttacher attacher = photoViewAttacher;
                    if (attacher == null) {
                        return false;
                    }
                    try {
                        float scale = attacher.getScale();
                        float x = ev.getX();
                        float y = ev.getY();
                        // Below medium scale the image zooms to medium around the tap point;
                        // otherwise it animates back to minimum scale.
                        if (scale < photoViewAttacher.getMediumScale()) {
                            photoViewAttacher.setScale(photoViewAttacher.getMediumScale(), x, y, true);
                        } else {
                            photoViewAttacher.setScale(photoViewAttacher.getMinimumScale(), x, y, true);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // Ignored; the double tap is still consumed
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent arg0) {
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent arg0) {
                    // Returns false after posting, so the tap is not reported as consumed.
                    EventBusManager.getInstance().post(new ToggleControlsEvent());
                    return false;
                }
            });
            photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                // A tap outside the photo: PhotoView 1.2.4's listener has no such callback.
                public void onOutsidePhotoTap() {
                    ((ViewExitListener) getContext()).onExit();
                }

                // Like onOutsidePhotoTap, this casts the context to ViewExitListener, so the host
                // must implement it or the cast throws.
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ((ViewExitListener) getContext()).onExit();
                }
            });
        }
    }

    /**
     * Implemented by the hosting context to close the gallery when the photo is tapped.
     */
    public interface ViewExitListener {
        public void onExit();
    }

}
