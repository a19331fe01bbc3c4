/*
 * A photo view that zooms and pans its image through a matrix, driven by pinch, drag, tap,
 * directional keys and animated tap-to-zoom calls. mBaseMatrix fits the drawable into the view,
 * and mTransformMatrix holds the user's zoom and pan. resultMatrix() combines them, and
 * updateImageMatrix() applies the result and notifies the optional OnTransformListener. Touch
 * events go to a ScaleAndSwipeDetector, whose callbacks route scale steps to doZoom and drags to
 * move. mBaseMatrix is rebuilt whenever a bitmap is set or the view is laid out, and it must exist
 * before any zoom or pan runs.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import ru.belrolia.reader3.common.ScaleAndSwipeDetector;
import ru.belrolia.reader3.common.SwipeDetector;

/**
 * Позволяет масштабировать картинку пальцем
 * Создает в масштабированном ImageView возможность перемещать картинку
 */
public class PhotoViewImageZoomable extends AdapterImageView {
    
    /**
     * These bounds apply to getScale(), the scale of mTransformMatrix alone, not to the combined
     * matrix. MAX_SCALE also caps the fit scale in getProperBaseMatrix.
     */
    public static final float MAX_SCALE = 6f;
    public static final float MIN_SCALE = 1;
    
    public static final float ZOOM_IN_FACTOR = 1.3f;
    /**
     * The reciprocal of ZOOM_IN_FACTOR (1 / 1.3), so one zoomOut roughly undoes one zoomIn.
     */
    public static final float ZOOM_OUT_FACTOR = 0.7692308f;


    /**
     * Set while a zoomToAnim animation runs, so another call cannot start on top of it. It is
     * cleared by the posted end runnable or by the catch block.
     */
    boolean is_anim = false;
	
    /**
     * Holds the combined x scale (base times transform) as of the last resultMatrix() call.
     */
    float cur_matrix = 1;
    
    /**
     * Слушающий события изменения
     * 
     */
    public interface OnTransformListener {
        /**
         * 
         * @param view - PhotoView, о котором произошло событие
         */
        void onTransform(PhotoViewImageZoomable view);
    }

    /**
     * User zoom and pan, applied after mBaseMatrix. Identity means the image is shown exactly as
     * the fit-to-view base places it.
     */
    private final Matrix mTransformMatrix = new Matrix();
    private Matrix mResultMatrix;
    /**
     * Stays null while there is no drawable. It is set by updateBaseMatrix from setImageBitmap and
     * onLayout.
     */
    private Matrix mBaseMatrix;
    
    /**
     * Width and height from the last onMeasure spec, used by move to clamp panning. They stay -1
     * until the first measure.
     */
    public int mScreenWidth = -1;
    public int mScreenHeight = -1;
    private OnTransformListener mOnTransformListener;

    private final ScaleAndSwipeDetector mScaleAndSwipeDetector;

    /**
     * Распознает масштабирование и скроллинг
     *
     */
    private final ScaleAndSwipeDetector.OnGestureListener mOnGestureListener 
            = new ScaleAndSwipeDetector.OnGestureListener() {
        
        /**
         * 
         * После события DOWN и POINTER_DWN происходит либо масштабирование
         * либо один из видом жестов
         */
        private boolean mGestureEnabled = true;
        
        // SINGLETAP and MOVE act only while gestures are enabled. A MOVE returns whether move
        // actually shifted the image, and every other case returns true.
        @Override
        public boolean onGesture(SwipeDetector.GestureType aType, float aDistanceX, float aDistanceY) {
            boolean result = true;
            switch (aType) {
                case SINGLETAP:
                    if (mGestureEnabled) {
                        result = true;
                        performClick();
                    }
                    break;
                case MOVE:
                    if (mGestureEnabled) {
                        result = move(aDistanceX, aDistanceY);

                    }
                    break;
                // Falls through into default, so POINTER_DOWN and any other gesture type re-enable
                // taps and drags after a pinch.
                case POINTER_DOWN:
                    mGestureEnabled = true;
                default:
                    // разрешаем использование жестов
                	mGestureEnabled = true;
                    break;
            }                    
            return result;
        }
        
        @Override
        public boolean onScale(float aScaleFactor) {
            // Disables taps and drags once a pinch starts, so the fingers of a pinch are not also
            // read as a pan.
            mGestureEnabled = false;
            doZoom(aScaleFactor);
            return true;
        }
    };
    
    public PhotoViewImageZoomable(Context aContext) {
        this(aContext, null);
    }
    
    public PhotoViewImageZoomable(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        
        mScaleAndSwipeDetector = new ScaleAndSwipeDetector(mOnGestureListener);
        
        // The MATRIX scale type makes the image matrix set by updateImageMatrix decide where the
        // image is drawn.
        setScaleType(ScaleType.MATRIX);
    }
    
    public void setOnTransformListener(OnTransformListener aListener) {
        mOnTransformListener = aListener;
    }
    
    /**
     * Returns a copy, so callers cannot change the internal transform.
     */
    public Matrix getTransformMatrix() {
        return new Matrix(mTransformMatrix);
    }
    
    /**
     * Compares only the transform scale, so the result does not depend on how small the
     * fit-to-view base made the image.
     */
    public boolean isMaxZoomed() {
        return getScale() >= MAX_SCALE;
    }
    
    public boolean isMinZoomed() {
        return getScale() <= MIN_SCALE;
    }
    
    public void zoomIn() {
        doZoom(ZOOM_IN_FACTOR);
    }

    public void zoomMax() {
        zoomTo(MAX_SCALE);
    }

    public void zoomMaxAnim(float x, float y) {
        zoomToAnim(MAX_SCALE ,x ,y);
    }

    public void zoomMinAnim(float x, float y) {
        zoomToAnim(MIN_SCALE ,x ,y);
    }

    /**
     * Animates from the current scale to the given scale so that the point (setx, sety) ends at
     * the view centre. The real matrix is committed only after the animation ends.
     */
    private void zoomToAnim(final float scale, final float setx, final float sety) {
        Drawable d = getDrawable();
        try {
        if (d!=null && !is_anim) {
            is_anim = true;
            clearAnimation();
            float x = setx;
            float y = sety;
            final int w = getMeasuredWidth() / 2;
            final int h = getMeasuredHeight() / 2;

            float x0 = 0;
            float xw = getMeasuredWidth();
            float y0 = 0;
            float yw = getMeasuredHeight();
            float xd = getDrawable().getIntrinsicWidth();
            float yd = getDrawable().getIntrinsicHeight();

            // Finds the image's bounds inside the view at fit scale. For example, view 1000x2000
            // and image 1000x1000 give 1 > 0.5, so the else branch runs: y0 = 500 and yw = 1500,
            // while the x bounds stay 0 to 1000.
            if ( xd / yd < xw / yw ) {
                float xxx = (yw * xd) / yd;
                x0 = (xw-xxx)/2;
                xw = xw - x0;
            } else {
                float yyy = (xw * yd) / xd;
                y0 = (yw-yyy)/2;
                yw = yw - y0;
            }

            float fx = x;
            float fy = y;

            // Pulls the focus point inward so that half a view around it stays inside the image at
            // the target scale. Continuing the example with scale 6 and tap (100, 600): x is kept,
            // because 100*6 = 600 >= 500. For y, (600-500)*6 = 600 < 1000, so fy = 500 + 1000/6 ≈
            // 666.7.
            if ( (x-x0)*scale < w ) {
                fx = x0 + (w/scale);
            } else if ( (xw-x)*scale < w ) {
                fx = xw - (w/scale);
            }

            if ( (y-y0)*scale < h ) {
                fy = y0 + (h/scale);
            } else if ( (yw-y)*scale < h ) {
                fy = yw - (h/scale);
            }
            x = fx;
            y = fy;

            float cur_scale = getScale();
            float[] data = new float[9];
            // Saves the current translation before the matrix is reset. The zoom-out animation
            // uses it to start from where the image was.
            mTransformMatrix.getValues(data);
            final float temp_offsetx = data[Matrix.MTRANS_X];
            final float temp_offsety = data[Matrix.MTRANS_Y];
            // Resets the transform to identity and applies it, so the view animation works on the
            // plain fit-to-view image.
            mTransformMatrix.setScale(1,1, getWidth()/2.0f, getHeight()/2.0f);
            updateImageMatrix();
            AnimationSet as = new AnimationSet(true);
            ScaleAnimation a = new ScaleAnimation(cur_scale, scale, cur_scale, scale, w, h);
            as.addAnimation(a);
            as.setDuration(300);
            // Fill before and after keep the animated transform in place outside the 300 ms run,
            // so the last frame stays visible until the posted runnable installs the matching
            // matrix.
            as.setFillEnabled(true);
            as.setFillBefore(true);
            as.setFillAfter(true);
            a.setFillEnabled(true);
            a.setFillBefore(true);
            a.setFillAfter(true);
            final float tempx = x;
            final float tempy = y;
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs the commit on a later pass of the message loop, where the animation is
                    // cleared and the real matrix replaces the animated one in the same step.
                    Handler delayPost = new Handler();
                    delayPost.post(new Runnable() {
                        @Override
                        public void run() {
                            clearAnimation();
                            mTransformMatrix.setScale(scale, scale, getWidth()/2.0f, getHeight()/2.0f);
                            if ( scale != 1 )  {
                                // Scales about the centre and then moves the focus point to the
                                // centre. With width 1000, scale 6 and tempx 100, the shift is
                                // 6*(500-100) = 2400, so x=100 maps to 500 + 6*(100-500) + 2400 =
                                // 500.
                                mTransformMatrix.postTranslate(scale*(-tempx+getWidth()/2.0f), scale*(-tempy+getHeight()/2.0f));
                            }
                            updateImageMatrix();
                            is_anim = false;
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });

            if ( scale != 1 ) {
                // Slides to the same offset that the end runnable applies with postTranslate, so
                // the final frame and the committed matrix agree.
                TranslateAnimation trA = new TranslateAnimation(0, (-x + getWidth() / 2.0f) * scale, 0, (-y + getHeight() / 2.0f) * scale);
                trA.setFillEnabled(true);
                trA.setFillBefore(true);
                trA.setFillAfter(true);
                as.addAnimation(trA);
            } else {
                // The old offset was centre*(1-s) plus the pan, and the scale animation already
                // produces the centre*(1-s) part. The start value therefore reduces to the pan
                // alone, which then slides to 0.
                TranslateAnimation trA = new TranslateAnimation(((getWidth() * (cur_scale-1.0f)) / 2.0f) + temp_offsetx, 0 , ((getHeight() * (cur_scale-1.0f)) / 2.0f) + temp_offsety, 0);
                trA.setFillEnabled(true);
                trA.setFillBefore(true);
                trA.setFillAfter(true);
                as.addAnimation(trA);
            }
            startAnimation(as);
        }
        } catch (Exception e) {
            // Clears the guard so that a failed attempt does not block all later animated zooms.
            is_anim = false;
            e.printStackTrace();
        }
    }

    public void zoomMin() {
        zoomTo(MIN_SCALE);
    }
    
    public void zoomOut() {
        doZoom(ZOOM_OUT_FACTOR);
    }

    /**
     * Pans by the detector's distances, where a positive distance moves the image left or up. It
     * returns true only if the matrix was changed.
     */
    public boolean move(float aDistanceX, float aDistanceY) {
        boolean eventConsumed = false;
        
        if (getDrawable() != null) {
            float moveDistanceX = aDistanceX;
            float moveDistanceY = aDistanceY;

            if (getScale() >= 1) {

                Matrix m = resultMatrix();

                RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
                m.mapRect(rect);

                // Stops the left edge at 0. For example, with left -20 and distance -50, -20 + 50
                // = 30 > 0, so the distance becomes -20 and the edge lands on 0.
                if (rect.left - moveDistanceX > 0) {
                moveDistanceX = rect.left;
                }
                if (rect.top - moveDistanceY > 0) {
                moveDistanceY = rect.top;
                }
                // For positive distances, stops the right edge at the screen width. With width
                // 1000, right 1040 and distance 100, the distance becomes 40.
                if (moveDistanceX == Math.abs(moveDistanceX) && moveDistanceX > rect.right - mScreenWidth) {
                moveDistanceX = rect.right - mScreenWidth;
                }
                if (moveDistanceY == Math.abs(moveDistanceY) && moveDistanceY > rect.bottom - mScreenHeight) {
                moveDistanceY = rect.bottom - mScreenHeight;
                }

                // If the image is inside the screen on both sides of an axis, it does not pan on
                // that axis.
                if (rect.left > 0 && rect.right < mScreenWidth) {
                moveDistanceX = 0;
                }
                if (rect.top > 0 && rect.bottom < mScreenHeight) {
                moveDistanceY = 0;
                }

                // A horizontal drag that is blocked at an edge, with no larger vertical component,
                // is left unconsumed and returns false.
                if (moveDistanceX != 0 || Math.abs(aDistanceX) < Math.abs(aDistanceY)) {
                mTransformMatrix.postTranslate(-moveDistanceX, -moveDistanceY);
                updateImageMatrix();
                eventConsumed = true;
                }	

            }
        }
        
        return eventConsumed;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent aEvent) {
        // All touch input goes through the detector, which calls mOnGestureListener back.
        boolean result = mScaleAndSwipeDetector.onTouchEvent(aEvent);
        return result;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The up and down directional keys zoom in steps, and every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            result = true;
            zoomIn();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            result = true;
            zoomOut();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        Drawable d = getDrawable();
        if (d != null) {
        	d.setDither(true);
        }
        // Refits the base matrix to the new bitmap. mTransformMatrix is not reset, so the current
        // zoom and pan carry over.
        updateBaseMatrix();
    }
    
    private void doZoom(float aFactor) {
        if (aFactor > 1) {
            doZoomIn(aFactor);
        } else {
            doZoomOut(aFactor);
        }
    }
    
    private void doZoomIn(float aFactor) {
        // The limit is checked before scaling, so a step can pass it: from 5, one step of 1.3
        // gives 6.5.
        if (!(getScale() >= MAX_SCALE)) {
            {
                // Масштабируем относительно центра экрана
                float cx = getWidth() / 2f;
                float cy = getHeight() / 2f;
                mTransformMatrix.postScale(aFactor, aFactor, cx, cy);
                updateImageMatrix();
            }
        }
    }

	private void doZoomOut(float aFactor) {
        if (!(getScale() <= MIN_SCALE)) {
            {
                // Масштабируем относительно центра экрана
                float cx = getWidth() / 2f;
                float cy = getHeight() / 2f;
                
                // If a step would reach or pass scale 1, the transform resets to identity, which
                // also drops the pan. From 1.2, 1.2 * 0.769 ≈ 0.92 triggers this reset.
                if (getScale() * aFactor <= 1) {
                    mTransformMatrix.setScale(1, 1, cx, cy);
                } else {
                    mTransformMatrix.postScale(aFactor, aFactor, cx, cy);
                }
                // Re-aligns the image after the zoom-out so it does not drift off-centre or leave
                // gaps at the edges.
                center(true, true);
                updateImageMatrix();
            }
        }
    }
    
    /**
     * Only adds a correcting translation to mTransformMatrix. Callers must call updateImageMatrix
     * afterwards. An image smaller than the view is centred, and a larger one has its edges
     * snapped to the view borders.
     */
    private void center(boolean horizontal, boolean vertical) {
		if (getDrawable() != null) {
			float deltaX = 0f;
			float deltaY = 0f;
			Matrix m = resultMatrix();
			
            RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            m.mapRect(rect);
            
            final float height = rect.height();
            final float width = rect.width();

            if (vertical) {
            	final int viewHeight = getHeight();
            	if (height < viewHeight) {
            		// View height 800 with an image 600 high at top 50 gives deltaY = 100 - 50 =
            		// 50, moving the top to 100.
            		deltaY = (viewHeight - height)/2 - rect.top;
            	} else if (rect.top > 0) {
            		deltaY = -rect.top;
            	} else if (rect.bottom < viewHeight) {
            		deltaY = getHeight() - rect.bottom;
            	}
            }
            
            if (horizontal) {
            	final int viewWidth = getWidth();
            	if (width < viewWidth) {
            		deltaX = (viewWidth - width)/2 - rect.left;
            	} else if (rect.left > 0) {
            		deltaX = -rect.left;
            	} else if (rect.right < viewWidth) {
            		deltaX = viewWidth - rect.right;
            	}
            }
	        mTransformMatrix.postTranslate(deltaX, deltaY);
		}
	}
    
    /**
     * Определяет в какой матрице представлен ImageView для текущего
     * размера view
     */
    private Matrix getProperBaseMatrix() {

        // Needs a drawable. A view 1080x1920 with a 540x540 bitmap gets scale min(2, 3.56) = 2,
        // size 1080x1080 and y offset (1920-1080)/2 = 420.
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float bitmapWidth = getDrawable().getIntrinsicWidth();
        float bitmapHeight = getDrawable().getIntrinsicHeight();
        float scale = Math.min(Math.min(viewWidth / bitmapWidth, MAX_SCALE), 
        		Math.min(viewHeight / bitmapHeight, MAX_SCALE));

        float newBitmapWidth = bitmapWidth * scale;
        float newBitmapHeight = bitmapHeight * scale;

        float bitmapTranslateVectorX = (viewWidth - newBitmapWidth) / 2;
        float bitmapTranslateVectorY = (viewHeight - newBitmapHeight) / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scale,scale);
        matrix.postTranslate(bitmapTranslateVectorX, bitmapTranslateVectorY);

        return matrix;
    }

    /**
     * Возвращает текущий маштаб
     */
	public float getScale() {
        // Reads only MSCALE_X of the transform, which matches the uniform scale because this class
        // never rotates or skews.
        float[] values = new float[9];
        mTransformMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}
	
    /**
     * Возвращает матрицу данных позиционирования с учетом взаимодействия с пользователем
     * @return resultMatrix
     */
    private Matrix resultMatrix() {
        if (mResultMatrix == null) {
            mResultMatrix = new Matrix();
        }
        // Reuses one Matrix instance. Each call overwrites it with base then transform, so a
        // returned reference changes on the next call.
        mResultMatrix.set(mBaseMatrix);
        mResultMatrix.postConcat(mTransformMatrix);
        float[] values = new float[9];
        // Сохраняем маштаб
        mResultMatrix.getValues(values);
        // Records the combined scale each time the matrix is built.
        cur_matrix = values[Matrix.MSCALE_X];
        return mResultMatrix;
    }
	
    /**
     * Устанавливает параметры текущего экрана.
     * Эти параметры используются для центрирования, если размер 
     * картинки меньше экрана
     * @param aWidth - ширина экрана
     * @param aHeight - высота экрана
     */
    private void setDisplayMetrics(int aWidth, int aHeight) {
        // These are the measure-spec sizes, which can differ from getWidth and getHeight used
        // elsewhere.
        mScreenWidth = aWidth;
        mScreenHeight = aHeight;
    }
    
    private void updateBaseMatrix() {
        if (getDrawable() != null) {
            // Without a drawable the base is cleared, and getProperBaseMatrix is not called.
            mBaseMatrix = getProperBaseMatrix();
        } else {
            mBaseMatrix = null;
        }
    }

    private void updateImageMatrix() {
        // Every change applied here fires the listener, including those made by layout and by the
        // end of an animation.
        setImageMatrix(resultMatrix());
        
        if (mOnTransformListener != null) {
            mOnTransformListener.onTransform(this);
        }
    }

	private void zoomTo(float scale) {
        if (getDrawable() != null) {
            // Replaces the transform with a scale about the view centre, which discards any pan.
            mTransformMatrix.setScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
            updateImageMatrix();
        }
	}
	
	@Override
	protected void onLayout(boolean aChanged, int aLeft, int aTop, int aRight, int aBottom) {
		super.onLayout(aChanged, aLeft, aTop, aRight, aBottom);
		
        // A size change invalidates the fit, so the base is rebuilt and the combined matrix is
        // applied again.
        if (getDrawable() != null)
        {
        	// Инициализация базовой матрицы
        	updateBaseMatrix();
            updateImageMatrix();
        }
	}
	
	@Override
	protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
		// Сообщаем масштабирующей матрице о размерах окна
        final int width = MeasureSpec.getSize(aWidthMeasureSpec);
        final int height = MeasureSpec.getSize(aHeightMeasureSpec);
        // Stored before super.onMeasure so that move can clamp against these sizes.
        setDisplayMetrics(width, height);
        
		super.onMeasure(aWidthMeasureSpec, aHeightMeasureSpec);
	}
}
