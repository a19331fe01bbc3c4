/*
 * Draws one circle for each indicator position, only for CircleIndicatorState. The color and
 * center are chosen from the start, end and selected indices in the config and from the RTL flag.
 * The center lies on the x axis or the y axis depending on the orientation.
 */
package com;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rd.draw.data.Orientation;

public class IndicatorDrawer extends BaseDrawer {

    public IndicatorDrawer(Paint paint, PaintConfig config) {
        super(paint, config);
    }

    public void drawIndicator(Canvas canvas, IndicatorState state, int position, int x, int y) {
        // Any other state type draws nothing.
        if (!(state instanceof CircleIndicatorState))
            return;

        CircleIndicatorState indicatorState = (CircleIndicatorState) state;
        int unselectedColor = config.getUnselectedColor();
        int selectedColor = config.getSelectedColor();
        int radius = config.getRadius();

        int startIndex = config.getStartIndex();
        int endIndex = config.getEndIndex();
        int selectedIndex = config.getSelectedIndex();

        int color = unselectedColor;
        int centerCoordinate;
        // In RTL mode endIndex plays the selected role. It gets the unselected color at the
        // selected coordinate, and selectedIndex is not consulted.
        if (config.isRtl()) {
            if (position == endIndex) {
                centerCoordinate = indicatorState.getSelectedCoordinate();
            } else if (position == startIndex) {
                color = selectedColor;
                centerCoordinate = indicatorState.getSideCoordinate();
            } else {
                color = selectedColor;
                centerCoordinate = indicatorState.getSelectedCoordinate();
            }
        } else {
            // LTR example with start 0, selected 2 and position 1: the last branch applies, so the
            // selected color is drawn at the selected coordinate.
            if (position == selectedIndex) {
                centerCoordinate = indicatorState.getSelectedCoordinate();
            } else if (position == startIndex) {
                color = selectedColor;
                centerCoordinate = indicatorState.getSideCoordinate();
            } else {
                color = selectedColor;
                centerCoordinate = indicatorState.getSelectedCoordinate();
            }
        }

        paint.setColor(color);

        // For horizontal, the chosen coordinate replaces x and y is kept. For vertical, it
        // replaces y and x is kept.
        if (config.getOrientation() == Orientation.HORIZONTAL)
            canvas.drawCircle(centerCoordinate, y, radius, paint);
        else
            canvas.drawCircle(x, centerCoordinate, radius, paint);
    }
}
