/*
 * Builds one gallery page by inflating the gallery_view_pager_item layout into this RelativeLayout
 * and keeping references to the zoomable photo, the thumbnail and the loading indicator. A double
 * tap toggles zoom between PhotoView's maximum and minimum scale. A confirmed single tap posts an
 * OnImageGalleryTapped event. loadListener hides the loading indicator whether loading succeeds or
 * fails. Both constructors call init, so the child views exist as soon as the object is built.
 */
package ru.belrolia.reader4.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ru.belrolia.reader4.R;
import ru.belrolia.reader4.data.gallery.DataImage;
import ru.belrolia.reader4.event.gallery.OnImageGalleryTapped;
import ru.belrolia.reader4.ui.gallery.loader.GalleryImageLoader.LoadListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Элемент галереи
 * Application version
 */
public final class GalleryViewPagerItemViewApp extends RelativeLayout {

  /**
   * View который будет отображать изображение
   */
  public PhotoView photoView;
  /**
   * Превью изображения
   */
  ImageView thumbnailView;



  /**
   * Загружаемое изображение
   */
  DataImage image;

  /**
   * View которое будет отображать состояние загрузки изображения.
   */
  LinearLayout loadingView;

  /**
   * Слушатель для отслеживания состояния загрузки изображения
   */
  LoadListener loadListener;

  public GalleryViewPagerItemViewApp(final Context context) {
    super(context);
    init();
  }

  public GalleryViewPagerItemViewApp(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    // With this as the root, inflate attaches the layout's views as children of this layout, so
    // the findViewById calls below search this item.
    final View view = inflate(getContext(), R.layout.gallery_view_pager_item, this);
    photoView = (PhotoView) view.findViewById(R.id.galleryimage_view);
    loadingView = (LinearLayout) view.findViewById(R.id.progress_bar);
    thumbnailView  = (ImageView) view.findViewById(R.id.galleryimage_thumbnail_view);
    // The loading indicator starts hidden, and loadListener hides it again after each load
    // outcome.
    loadingView.setVisibility(GONE);
    photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
      @Override
      public boolean onDoubleTap(MotionEvent event) {
        if (photoView == null) {
          return false;
        }
        try {
          float scale = photoView.getScale();
          float x = event.getX();
          float y = event.getY();

          // Zoom toggles around the tap point: with minimum 1.0 and maximum 3.0, a tap at scale
          // 1.0 or 2.0 animates to 3.0, and a tap at 3.0 animates back to 1.0.
          if (scale < photoView.getMaximumScale()) {
            photoView.setScale(photoView.getMaximumScale(), x, y, true);
          } else {
            photoView.setScale(photoView.getMinimumScale(), x, y, true);
          }

        } catch (ArrayIndexOutOfBoundsException e) {
          // ignored
        }

        // Returns true even when the exception was swallowed, so the double tap still counts as
        // handled.
        return true;
      }

      @Override
      public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent event) {
        // Runs only after the gesture detector has ruled out a double tap; returning false leaves
        // the event unconsumed.
        new OnImageGalleryTapped().post();
        return false;
      }
    });

    photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
      @Override
      public void onPhotoTap(View view, float x, float y) {
        getContext();
      }

      // A tap outside the photo: PhotoView 1.2.4's listener has no such callback.
      public void onOutsidePhotoTap() {
        getContext();
      }
    });

    loadListener = new LoadListener() {
      @Override
      public void success() {
        loadingView.setVisibility(View.GONE);
      }

      @Override
      public void failed() {
        loadingView.setVisibility(View.GONE);
      }
    };
  }
}
