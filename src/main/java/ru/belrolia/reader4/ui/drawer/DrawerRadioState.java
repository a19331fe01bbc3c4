package ru.belrolia.reader4.ui.drawer;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import ru.belrolia.reader4.data.DrawingModel;

/**
 * State of the drawer's radio icon: the shape it shows (0 play, 1 pause, 2 stop) and the
 * geometry DrawerView builds from it on its first draw.
 */
public class DrawerRadioState {
    public Integer state;
    public Integer playState = 0;
    public final Animation animation = new Animation();
    public boolean needsSetup = true;
    public float scale = 0.5f;
    public Integer primaryColor;
    public Integer secondaryColor;
    public DrawingModel model;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path;
    public PointF arrowUpper, arrowCenter, arrowTip, arrowLower;
    public PointF corner45, corner135, corner225, corner315;
    public PointF animatedCorner45, animatedCorner135, animatedCorner225, animatedCorner315;

    public DrawerRadioState(int primaryColor, int secondaryColor) {
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.state = 0;
    }

    /**
     * The point at this distance from the centre, at this angle in degrees.
     */
    public static PointF pointAt(float size, float degrees) {
        double radians = Math.toRadians(degrees);
        return new PointF((float) (size * Math.cos(radians)), (float) (size * Math.sin(radians)));
    }

    /**
     * Moves the icon through the given states; the last one is where it stays.
     */
    public final class Animation {
        public void animate(Integer[] states) {
            state = states[states.length - 1];
            if (model != null) {
                model.setState(state);
            }
        }
    }
}
