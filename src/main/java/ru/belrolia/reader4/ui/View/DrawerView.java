/*
 * Custom view that draws one animated shape from a DrawerRadioState and keeps redrawing while its
 * DrawingModel reports activity. On the first draw after the state's needsSetup flag is raised, it
 * builds a model from the view width and the state's scale. The model has three eight-point
 * shapes, each with a rotation angle and an RGB color: an arrow at 0° in the primary color, a
 * notched square at 90° in the secondary color, and a square split on the horizontal axis at 45°
 * in the primary color. Every frame, the model's current path is drawn centred in the view,
 * rotated and colored from the model's values.
 */
package ru.belrolia.reader4.ui.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import ru.belrolia.reader4.data.DrawingModel;
import ru.belrolia.reader4.ui.drawer.DrawerRadioState;

public class DrawerView extends View
{
    public DrawerRadioState shape;
    /**
     * Built from the measured size on the first draw and reused for all later draws.
     */
    Rect rect;

    public DrawerView(final Context context)
    {
        this(context, (AttributeSet)null);
    }

    public DrawerView(final Context context, final AttributeSet set)
    {
        this(context, set, 0);
    }

    public DrawerView(final Context context, final AttributeSet set, final int defStyleAttr)
    {
        super(context, set, defStyleAttr);
        // The inflation constructors start from a state built with (-1, -1); the fourth
        // constructor uses a state supplied by the caller.
        this.shape = new DrawerRadioState(-1, -1);
    }

    public DrawerView(final Context context, final DrawerRadioState drawerRadioState)
    {
        super(context);
        this.shape = drawerRadioState;
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        if (this.rect == null)
        {
            this.rect = new Rect(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        }
        final DrawerRadioState shape = this.shape;
        final Rect rect = this.rect;
        // Build the animation model once, on the first draw after a reset
        if (shape.needsSetup)
        {
            shape.needsSetup = false;
            // Example: width 200 and scale 0.5 give size 100, an arrow shift of -10 along x,
            // extent 80 and third about 26.7.
            final float size = rect.width() * (shape.scale);
            final float offsetX = 0.1f * -size;
            shape.arrowUpper = DrawerRadioState.pointAt(size, 115.0f);
            // The arrow's centre point shares the upper point's x and sits on the horizontal axis;
            // all four arrow points are then moved left by a tenth of the size.
            shape.arrowCenter = new PointF(shape.arrowUpper.x, 0.0f);
            shape.arrowTip = DrawerRadioState.pointAt(size, 0.0f);
            shape.arrowLower = DrawerRadioState.pointAt(size, 245.0f);
            shape.arrowCenter.offset(offsetX, 0.0f);
            shape.arrowUpper.offset(offsetX, 0.0f);
            shape.arrowTip.offset(offsetX, 0.0f);
            shape.arrowLower.offset(offsetX, 0.0f);
            shape.corner135 = DrawerRadioState.pointAt(size, 135.0f);
            shape.corner45 = DrawerRadioState.pointAt(size, 45.0f);
            shape.corner315 = DrawerRadioState.pointAt(size, 315.0f);
            shape.corner225 = DrawerRadioState.pointAt(size, 225.0f);
            final float extent = size * 0.8f;
            final float third = extent / 3.0f;
            // Eight corners of a square of half-side extent, with the inner points at a third of
            // the way up or down the sides, listed around the outline.
            final PointF lowerLeftInner = new PointF(-extent, third);
            final PointF lowerLeftOuter = new PointF(-extent, extent);
            final PointF lowerRightOuter = new PointF(extent, extent);
            final PointF lowerRightInner = new PointF(extent, third);
            final PointF upperRightInner = new PointF(extent, -third);
            final PointF upperRightOuter = new PointF(extent, -extent);
            final PointF upperLeftOuter = new PointF(-extent, -extent);
            final PointF upperLeftInner = new PointF(-extent, -third);
            (shape.model = new DrawingModel()).speed = 50.0f;
            final float primaryRed = Color.red(shape.primaryColor.intValue());
            final float primaryGreen = Color.green(shape.primaryColor.intValue());
            final float primaryBlue = Color.blue(shape.primaryColor.intValue());
            // The tip is repeated four times so the arrow has the same eight points as the
            // squares; a trailing one-element value is the angle and the three-element value is
            // the RGB color.
            shape.model.addShape(new DrawingModel.ShapeBuilder().setPoints(new PointF[]{shape.arrowCenter, shape.arrowUpper, shape.arrowTip, shape.arrowTip, shape.arrowTip, shape.arrowTip, shape.arrowLower, shape.arrowCenter}).addValues(new float[]{0.0f}).addValues(new float[]{primaryRed, primaryGreen, primaryBlue}).build());
            final float secondaryRed = Color.red(shape.secondaryColor.intValue());
            final float secondaryGreen = Color.green(shape.secondaryColor.intValue());
            final float secondaryBlue = Color.blue(shape.secondaryColor.intValue());
            shape.model.addShape(new DrawingModel.ShapeBuilder().setPoints(new PointF[]{lowerLeftInner, lowerLeftOuter, lowerRightOuter, lowerRightInner, upperRightInner, upperRightOuter, upperLeftOuter, upperLeftInner}).addValues(new float[]{90.0f}).addValues(new float[]{secondaryRed, secondaryGreen, secondaryBlue}).build());
            // Here the inner pairs meet at y = 0 on each side, so this shape closes the notches of
            // the previous one.
            final PointF midLowerLeftInner = new PointF(-extent, 0.0f);
            final PointF midLowerLeftOuter = new PointF(-extent, extent);
            final PointF midLowerRightOuter = new PointF(extent, extent);
            final PointF midLowerRightInner = new PointF(extent, 0.0f);
            final PointF midUpperRightInner = new PointF(extent, -0.0f);
            final PointF midUpperRightOuter = new PointF(extent, -extent);
            final PointF midUpperLeftOuter = new PointF(-extent, -extent);
            final PointF midUpperLeftInner = new PointF(-extent, -0.0f);
            shape.model.addShape(new DrawingModel.ShapeBuilder().setPoints(new PointF[]{midLowerLeftInner, midLowerLeftOuter, midLowerRightOuter, midLowerRightInner, midUpperRightInner, midUpperRightOuter, midUpperLeftOuter, midUpperLeftInner}).addValues(new float[]{45.0f}).addValues(new float[]{primaryRed, primaryGreen, primaryBlue}).build());
            // Every shape above has 8 points; index 3 is added to the model's indices and the
            // model then takes its state from the DrawerRadioState.
            shape.model.pointCount = 8;
            shape.model.indices.add(3);
            shape.model.setState(shape.state);
            shape.animatedCorner135 = new PointF();
            shape.animatedCorner45 = new PointF();
            shape.animatedCorner315 = new PointF();
            shape.animatedCorner225 = new PointF();
            shape.path = new Path();
        }
        // The path is regenerated each frame from the model.
        shape.path = shape.model.toPath();
        canvas.save();
        // Drawing origin is moved to the rect's centre, so the model's coordinates, centred on 0,
        // land in the middle of the view and rotate about it.
        canvas.translate((float)rect.centerX(), (float)rect.centerY());
        // Values 16..19 hold the rotation angle and the RGB color
        canvas.rotate(shape.model.values[16].floatValue());
        shape.paint.setColor(Color.rgb(shape.model.values[17].intValue(), shape.model.values[18].intValue(), shape.model.values[19].intValue()));
        canvas.drawPath(shape.path, shape.paint);
        canvas.restore();
        // Each frame requests the next one only while the model is active, which makes onDraw the
        // animation loop.
        if (this.shape.model.isActive())
        {
            this.invalidate();
        }
    }
}
