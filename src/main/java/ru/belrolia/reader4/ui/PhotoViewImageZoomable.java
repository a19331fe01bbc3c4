/*
 * Shows an image through a matrix built in two layers: a base matrix that fits and centres the
 * drawable in the view, then a user matrix holding zoom and pan. The base matrix is rebuilt on
 * layout and on a new bitmap. Pinch, drag, the DPAD keys and animateZoomTo change only userMatrix,
 * and applyMatrix combines the two layers and installs the result. onTouchEvent runs the scale
 * detector's state machine by writing its fields directly, and passes single-pointer events to the
 * gesture detector. The layers share userMatrix, the animating flag and the sizes captured in
 * onMeasure, which bound drags.
 */
package ru.belrolia.reader4.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import ru.belrolia.reader4.common.ScaleDetector;
import ru.belrolia.reader4.common.SwipeDetector;
import ru.belrolia.reader4.common.TouchGestureDetector;
import ru.belrolia.reader4.common.TouchUtils;
import ru.belrolia.reader4.ui.quiz.AdapterImageView;

public class PhotoViewImageZoomable extends AdapterImageView {

    /**
     * Fits and centres the drawable in the view. It is null while there is no drawable.
     */
    private Matrix baseMatrix;
    /**
     * One instance is reused by every getDisplayMatrix call, so callers get the same object back
     * each time and must not keep it across calls.
     */
    private Matrix displayMatrix;
    private OnTransformListener transformListener;
    /**
     * These stay -1 until the first onMeasure. The drag clamping in the gesture listener reads
     * them.
     */
    public int viewWidth = -1, viewHeight = -1;

    /**
     * Holds zoom and pan, applied after the base matrix. Its x-scale is the zoom relative to the
     * fitted image, so 1 means fitted.
     */
    public final Matrix userMatrix = new Matrix();
    /**
     * Set while animateZoomTo runs. Further animateZoomTo calls are ignored until the posted end
     * runnable clears it.
     */
    boolean animating = false;
    /**
     * Refreshed from the combined matrix's x-scale on every getDisplayMatrix call, so it includes
     * the base fit scale.
     */
    float displayScale = 1.0f;

    public PhotoViewImageZoomable(Context context) {
        this(context, null);
    }

    public PhotoViewImageZoomable(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Needs a drawable because getProperBaseMatrix reads its intrinsic size.
     */
    private void updateBaseMatrix() {
        if (getDrawable() != null) {
            baseMatrix = getProperBaseMatrix();
        } else {
            baseMatrix = null;
        }
    }

    /**
     * The scale is the smaller of the width and height ratios, each capped at 6, so the whole
     * image fits. Example: view 1080x1920 and drawable 500x400 give 2.16 and 4.8, so scale 2.16,
     * dx 0 and dy (1920-864)/2 = 528. A 100x100 drawable would give 10.8 and 19.2, both capped to
     * 6, so it is drawn 600x600 at dx 240, dy 660.
     */
    private Matrix getProperBaseMatrix() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float intrinsicWidth = getDrawable().getIntrinsicWidth(); // колличество логических точек
        float intrinsicHeight = getDrawable().getIntrinsicHeight();
        float scale = Math.min(
                Math.min(viewWidth / intrinsicWidth, 6f),
                Math.min(viewHeight / intrinsicHeight, 6f) // чтобы было полностью видно
        );
        float dx = (viewWidth - intrinsicWidth * scale) / 2;
        float dy = (viewHeight - intrinsicHeight * scale) / 2;

        Matrix matrix = new Matrix();
        // записываем scale, чтобы увеличить размер картинки и компенсируем смещение по ширине и высоте
        matrix.setScale(scale, scale);
        // The translate is post-applied, so dx and dy are in view pixels after scaling.
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getDrawable() != null) {
            updateBaseMatrix();
            applyMatrix();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setDither(true);
        }
        updateBaseMatrix();
    }

    /**
     * Zooms about the view centre. A ratio above 1 zooms in unless the user scale is already at
     * least 6. A ratio of 1 or less zooms out only when the scale is above 1, and snaps to the
     * fitted state once the product reaches 1 or less. Example: scale 1.2 times 0.7692 gives 0.92,
     * so the matrix is reset.
     */
    private void zoom(float ratio) {
        if (ratio > 1.0f) {
            if (getScale() >= 6f) {
                // nothing
            } else {
                float mapCenterX = getWidth() / 2.0f;
                float mapCenterY = getHeight() / 2.0f;
                userMatrix.postScale(ratio, ratio, mapCenterX, mapCenterY);
                applyMatrix();
            }
        } else {
            if (getScale() <= 1.0f) {
                // nothing
            } else {
                float mapCenterX = getWidth() / 2.0f;
                float mapCenterY = getHeight() / 2.0f;
                if (getScale()*ratio <= 1.0f) {
                    // setScale replaces the whole matrix, so this also drops any pan and leaves
                    // the identity.
                    userMatrix.setScale(1.0f, 1.0f, mapCenterX, mapCenterY);
                } else {
                    userMatrix.postScale(ratio, ratio, mapCenterX, mapCenterY);
                }

                // после zoom отцентровать изображение
                if (getDrawable() != null) {
                    // This is the shared display matrix. Mapping the drawable's intrinsic bounds
                    // through it gives where the image edges sit on screen now.
                    Matrix m = getDisplayMatrix();
                    // узнали положение сторон drawable

                    RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
                    m.mapRect(rect);


                    float height = rect.height();
                    float width = rect.width();

                    float dTitleById;
                    float dTitleBy = 0;
                    // On each axis, an image smaller than the view is centred. Otherwise a gap at
                    // the leading edge is closed first, then a gap at the trailing edge. Example:
                    // height 800 in a 1000 view with top 50 gives (1000-800)/2 - 50 = 50, which
                    // moves the top to 100.
                    if (height < getHeight()) {
                        dTitleById = (getHeight() - height) / 2 - rect.top;
                        dTitleBy = dTitleById;
                    } else if (rect.top > 0 ) {
                        dTitleBy = - rect.top;
                    }
                    else if (rect.bottom < getHeight()) {
                        dTitleBy = getHeight() - rect.bottom;
                    }


                    float dTitleBxd;
                    float dTitleBx = 0;
                    if (width < getWidth()) {
                        dTitleBxd = (getWidth() - width) / 2 - rect.left;
                        dTitleBx = dTitleBxd;
                    } else if (rect.left > 0 ) {
                        dTitleBx = - rect.left;
                    }
                    else if (rect.right < getWidth()) {
                        dTitleBx = getWidth() - rect.right;
                    }

                    // Post-applied, so the shift is in screen pixels and moves the image by
                    // exactly the gaps measured above.
                    userMatrix.postTranslate(dTitleBx,dTitleBy);
                }

                applyMatrix();
            }
        }
    }

    /**
     * Animates to targetScale so that the point (targetX, targetY), in fitted view coordinates,
     * ends at the view centre. With setScale about centre c followed by a translate of s*(c - t),
     * a point p lands at s*(p - t) + c, and p = t lands on c. The call is ignored without a
     * drawable or while another animation runs.
     */
    public final void animateZoomTo( final float targetScale, float targetX, float targetY) {
        Drawable d = getDrawable();
        try {
            if (d == null || animating) {
                // nothing
            } else {
                animating = true;

                clearAnimation();


                // находим центр
                int mx = getMeasuredWidth()/2;
                // offsetX or offsetY below is the margin left around a fitted image, and ax or ay
                // becomes its far edge. The target is moved so that no image edge would show
                // inside the view after zooming.
                int my = getMeasuredHeight()/2;
                // inside image bounds
                float offsetX = 0;
                float offsetY = 0;
                float ax = getMeasuredWidth();
                float ay = getMeasuredHeight();
                float dx = getDrawable().getIntrinsicWidth();
                float dy = getDrawable().getIntrinsicHeight();
                // Example: view 1000x2000 and drawable 400x1000. Since 0.4 < 0.5, offsetX = (1000
                // - 800)/2 = 100 and ax = 900. With scale 2 and targetX 150, (150-100)*2 = 100 <
                // 500, so targetX becomes 250+100 = 350. The image's left edge at 100 then lands
                // at 2*(100-350)+500 = 0.
                if (dx / dy < ax / ay) {
                    offsetX = (ax - ay * dx / dy) / 2;
                    ax -= offsetX;
                } else {
                    offsetY = (ay - ax * dy / dx) / 2;
                    ay -= offsetY;
                }

                // left
                if ((targetX - offsetX) * targetScale < mx) {
                    targetX = mx / targetScale + offsetX;
                }
                // right
                else if ((ax - targetX) * targetScale  < mx) {
                    targetX = ax - mx / targetScale ;
                }


                // top
                if ((targetY - offsetY) * targetScale < my) {
                    targetY = my / targetScale + offsetY;
                }
                // bottom
                else if ((ay - targetY) * targetScale  < my) {
                    targetY = ay - my / targetScale ;
                }





                // This user scale is read before the matrix is reset below, because the animation
                // starts from it.
                final float startScale = getScale();

                final float[] mMatrixValues = new float[9];
                userMatrix.getValues(mMatrixValues);
                // The current translation of the user matrix. The zoom-out branch turns it back
                // into the pan offset.
                final float mapCenterX = mMatrixValues[Matrix.MTRANS_X];
                final float mapCenterY = mMatrixValues[Matrix.MTRANS_Y];


                // The matrix is put back to the fitted state, and the view-level animation then
                // supplies the visual scale and offset. The image matrix and the animation never
                // both apply the zoom.
                userMatrix.setScale(1.0f, 1.0f, getWidth() / 2.0f, getHeight() / 2.0f);
                applyMatrix();
                AnimationSet animationSet = new AnimationSet(true);

              final   float finalTargetX = targetX;
              final   float finalTargetY = targetY;

                // Pivots at the view centre in pixels, which matches the centre used by the matrix
                // set at the end.
                ScaleAnimation scaleAnimation = new ScaleAnimation(startScale, targetScale, startScale, targetScale, mx, my);


                animationSet.addAnimation(scaleAnimation);

                animationSet.setDuration(300);
                // Fill before and after hold the start and end transforms on screen, so no frame
                // at the plain fitted state shows between the matrix reset and the end runnable.
                animationSet.setFillEnabled(true);
                animationSet.setFillBefore(true);
                animationSet.setFillAfter(true);


                scaleAnimation.setFillEnabled(true);
                scaleAnimation.setFillBefore(true);
                scaleAnimation.setFillAfter(true);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Posted so that clearing the animation and setting the final matrix
                        // happen in a later pass of the handler's loop, not inside the animation's
                        // end callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                clearAnimation();
                                // The same transform that the animation ended on is written into
                                // userMatrix, so removing the view animation gives no visible
                                // jump.
                                userMatrix.setScale(targetScale, targetScale, getWidth() / 2.0f, getHeight() / 2.0f);

                                // At scale 1 the image returns to the fitted position with no pan.
                                if(targetScale != 1.0f) {
                                    userMatrix.postTranslate(targetScale * (-finalTargetX + getWidth() / 2.0f), targetScale * (-finalTargetY + getHeight() / 2.0f));
                                }
                                applyMatrix();


                                // Only after this runs can another animateZoomTo start.
                                animating = false;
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

                if(targetScale != 1.0f) {
                    // The offset is the same translation the end runnable posts onto userMatrix.
                    TranslateAnimation ta = new TranslateAnimation(0, targetScale * (-finalTargetX + getWidth() / 2.0f), 0, targetScale * (-finalTargetY + getHeight() / 2.0f));
                    ta.setFillEnabled(true);
                    ta.setFillBefore(true);
                    ta.setFillAfter(true);

                    animationSet.addAnimation(ta);
                } else {
                    // Scaling about the centre alone adds width*(1-startScale)/2 to the
                    // translation, so adding width*(startScale-1)/2 recovers the pan. Example:
                    // width 1000, scale 2 and transX -500 give 0, meaning no pan, so the slide
                    // starts from the current view and ends at 0.
                    TranslateAnimation ta = new TranslateAnimation
                            (/*fromXDelta*/getWidth()*(startScale-1)/2.0f + mapCenterX,
                             /*toXDelta */ 0,
                             /*fromYDelta*/ getHeight()*(startScale-1)/2.0f + mapCenterY,
                             /*toYDelta  */ 0
                                    );
                    ta.setFillEnabled(true);
                    ta.setFillBefore(true);
                    ta.setFillAfter(true);

                    animationSet.addAnimation(ta);
                }
                startAnimation(animationSet);


            }
        } catch (Exception e) {
            // Clears the flag so that a failure while setting up does not block later zoom
            // animations.
            animating = false;
            e.printStackTrace();
        }

    }

    /**
     * The base matrix is applied first and the user matrix after it, so user zoom and pan act in
     * view pixels.
     */
    final Matrix getDisplayMatrix() {
        if (displayMatrix == null) {
            displayMatrix = new Matrix();
        }
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(userMatrix);
        float[] values = new float[9];
        displayMatrix.getValues(values);
        displayScale = values[0];

        return displayMatrix;
    }

    public final void applyMatrix() {
        Matrix m = getDisplayMatrix();
        setImageMatrix(m);
    }

    /**
     * Reads only the user matrix, so 1 means fitted, whatever scale the base fit uses.
     */
    public float getScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[0];
    }

    /**
     * Returns a copy, so callers cannot change the live user matrix.
     */
    public Matrix getTransformMatrix() {
        return new Matrix(userMatrix);
    }

    public interface OnTransformListener {
    }

    public void setOnTransformListener(OnTransformListener l) {
        transformListener = l;
    }

   /**
    * moveEnabled is cleared by a scale step and stays false until POINTER_DOWN or another gesture
    * type arrives. Drags and taps made with the finger left after a pinch are therefore ignored.
    */
   private final TouchGestureDetector.Listener gestureListener = new TouchGestureDetector.Listener() {

       boolean moveEnabled = true;
       @Override
       public boolean onScale(float ratio) {
           moveEnabled = false;
           zoom(ratio);
           return true;
       }

       @Override
       public boolean onGesture(SwipeDetector.GestureType gestureType, float v, float v1) {

           switch (gestureType){
               case MOVE:
                   if (!moveEnabled) {
                       return true;
                   }

                   boolean moved = false;
                   // Panning needs a drawable and a user scale of at least 1. Content moves by
                   // minus the reported deltas.
                   if (getDrawable() != null && getScale() >= 1.0f) {
                       Matrix m = getDisplayMatrix();
                       // узнали положение сторон drawable
                       RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
                       m.mapRect(rect);

                       float dTitleBx = v;
                       // If the move would bring the left edge inside the view, the step is cut so
                       // that the edge lands at 0. Example: left -30 and v -50 give 20 > 0, so
                       // dTitleBx becomes -30 and the edge moves exactly to 0.
                       if (rect.left - v > 0) {
                           dTitleBx = rect.left;
                       }
                       float dTitleBy = v1;
                       if(rect.top - v1 > 0) {
                           dTitleBy = rect.top;
                       }

                       // left
                       if (dTitleBx == Math.abs(dTitleBx) && dTitleBx > rect.right - viewWidth) {
                           dTitleBx = rect.right - viewWidth;
                       }

                       // top
                       if (dTitleBy == Math.abs(dTitleBy) && dTitleBy > rect.bottom - viewHeight) {
                           dTitleBy = rect.bottom - viewHeight;
                       }

                       // An image lying fully inside the view on an axis is not moved on that
                       // axis.
                       if (rect.left > 0 && rect.right < viewWidth) {
                           dTitleBx = 0;
                       }
                       if (rect.top > 0 && rect.bottom < viewHeight) {
                           dTitleBy = 0;
                       }


                       // если есть вертикальные движения, т.е. React не перехватил, то отпускаем проверку
                       if (dTitleBx == 0 && Math.abs(v) >= Math.abs(v1)) {
                           // nothing
                       } else {
                           // This branch is skipped when the horizontal step was clamped to 0 and
                           // the motion is mostly horizontal. moved then stays false, so the swipe
                           // is reported as not handled.
                           userMatrix.postTranslate(-dTitleBx, -dTitleBy);
                           applyMatrix();
                           moved = true;
                       }
                   }

                   return moved;

               // Taps that directly follow a pinch do not trigger a click.
               case SINGLETAP:
                   if (!moveEnabled) {
                       return true;
                   }

                   performClick();
                   return true;

               // A new finger starts a fresh gesture, so panning is allowed again.
               case POINTER_DOWN:
                   moveEnabled = true;
                   return true;

               default:
                   moveEnabled = true;
                   return true;
           }
       }
   };

    /**
     * The wrapped detector's scale detector and gesture detector are both driven by onTouchEvent
     * below.
     */
    private final TouchGestureDetector swipeDetector = new TouchGestureDetector(gestureListener);
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        TouchGestureDetector detector = swipeDetector;
        // With this flag false, handled is true on every event, so the view always consumes the
        // touch stream.
        detector.useCoordsInHandler = false;
        boolean scaleHandled = false;

        if (detector.scaleDetector != null) {
            ScaleDetector scaleDetector = detector.scaleDetector;
            int action = event.getAction();
            // With no scale in progress, the code waits for a second pointer. A pinch starts only
            // once neither pointer is inside the edge band.
            if (!scaleDetector.gestureInProgress) {
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        // While one or both pointers sit in the edge band, the focus follows the
                        // pointer that is clear of the band, or is -1 when both are in it. The
                        // gesture starts as soon as both leave the band.
                        if (scaleDetector.sloppyGesture) {
                            float edgeSlop = scaleDetector.edgeSlop;
                            float rightSlop = scaleDetector.rightSlopEdge;
                            float bottomSlop = scaleDetector.bottomSlopEdge;
                            float rawX = event.getRawX();
                            float rawY = event.getRawY();
                            float secondRawX = ScaleDetector.getSecondRawX(event);
                            float secondRawY = ScaleDetector.getSecondRawY(event);
                            // a pointer near the screen edge can't be tracked reliably
                            boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightSlop || rawY > bottomSlop;
                            boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop
                                    || secondRawX > rightSlop || secondRawY > bottomSlop;
                            if (firstSloppy && secondSloppy) {
                                scaleDetector.focusX = -1.0f;
                                scaleDetector.focusY = -1.0f;
                            } else if (firstSloppy) {
                                scaleDetector.focusX = event.getX(1);
                                scaleDetector.focusY = event.getY(1);
                            } else if (secondSloppy) {
                                scaleDetector.focusX = event.getX(0);
                                scaleDetector.focusY = event.getY(0);
                            } else {
                                scaleDetector.sloppyGesture = false;
                                scaleDetector.gestureInProgress = true;
                            }
                        }
                        break;
                    // The band edges come from the display size minus edgeSlop. For example, a
                    // 1080-wide screen with a slop of 20 gives rightSlopEdge 1060. A copy of this
                    // event becomes the baseline for later scale steps.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        DisplayMetrics displayMetrics = scaleDetector.mContext.getResources().getDisplayMetrics();
                        scaleDetector.rightSlopEdge = displayMetrics.widthPixels - scaleDetector.edgeSlop;
                        scaleDetector.bottomSlopEdge = displayMetrics.heightPixels - scaleDetector.edgeSlop;
                        scaleDetector.reset();
                        scaleDetector.prevEvent = MotionEvent.obtain(event);
                        scaleDetector.timeDelta = 0L;
                        scaleDetector.updateState(event);
                        float edgeSlop = scaleDetector.edgeSlop;
                        float rightSlop = scaleDetector.rightSlopEdge;
                        float bottomSlop = scaleDetector.bottomSlopEdge;
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        float secondRawX = ScaleDetector.getSecondRawX(event);
                        float secondRawY = ScaleDetector.getSecondRawY(event);
                        boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightSlop || rawY > bottomSlop;
                        boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop
                                || secondRawX > rightSlop || secondRawY > bottomSlop;
                        if (firstSloppy && secondSloppy) {
                            scaleDetector.focusX = -1.0f;
                            scaleDetector.focusY = -1.0f;
                            scaleDetector.sloppyGesture = true;
                        } else if (firstSloppy) {
                            scaleDetector.focusX = event.getX(1);
                            scaleDetector.focusY = event.getY(1);
                            scaleDetector.sloppyGesture = true;
                        } else if (secondSloppy) {
                            scaleDetector.focusX = event.getX(0);
                            scaleDetector.focusY = event.getY(0);
                            scaleDetector.sloppyGesture = true;
                        } else {
                            scaleDetector.gestureInProgress = true;
                        }
                        break;
                    }
                    // The index check is 0 when the pointer going up is index 0, so the focus
                    // moves to index 1, and otherwise to index 0.
                    case MotionEvent.ACTION_POINTER_UP:
                        if (scaleDetector.sloppyGesture) {
                            // focus moves to the pointer that stays down
                            int index = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0 ? 1 : 0;
                            scaleDetector.focusX = event.getX(index);
                            scaleDetector.focusY = event.getY(index);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // While scaling, each move updates the state. The baseline event is replaced only
                // when the pressure ratio is above 0.67 and the listener accepts the step, so
                // rejected steps keep measuring from the last accepted event.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        scaleDetector.updateState(event);
                        if (scaleDetector.currPressure / scaleDetector.prevPressure > 0.67f
                                && scaleDetector.listener.onScale(scaleDetector)) {
                            scaleDetector.prevEvent.recycle();
                            scaleDetector.prevEvent = MotionEvent.obtain(event);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scaleDetector.reset();
                        break;
                    // A lifted finger ends the pinch after one last state update and moves the
                    // focus to the remaining pointer.
                    case MotionEvent.ACTION_POINTER_UP: {
                        scaleDetector.updateState(event);
                        int index = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0 ? 1 : 0;
                        scaleDetector.focusX = event.getX(index);
                        scaleDetector.focusY = event.getY(index);
                        scaleDetector.reset();
                        break;
                    }
                    default:
                        break;
                }
            }
            // Set whenever a scale detector exists, whatever the action.
            scaleHandled = true;
        }

        boolean detecterHandled;


        // A single pointer goes to the gesture detector for taps and drags. Multi-touch events are
        // left to the scale handling above.
        if (TouchUtils.getPointerCount(event) <= 1) {
            detecterHandled = detector.gestureDetector.onTouchEvent(event);
        } else {
            detecterHandled = scaleHandled;
        }

        boolean handled = (!detector.useCoordsInHandler) || detecterHandled;

        return handled;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        // One up press multiplies by 1.3 and one down press by 0.7692308, which is 1/1.3, so the
        // two presses cancel out.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            zoom(1.3f);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            zoom(0.7692308f);
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These are the spec sizes, stored before super measures, so they can differ from the
        // measured size that super settles on.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = w;
        viewHeight = h;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
