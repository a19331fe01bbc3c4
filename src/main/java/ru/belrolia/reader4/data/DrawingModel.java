package ru.belrolia.reader4.data;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * A morphing drawing: each shape is a row of values (point coordinates first, then extra values
 * such as a rotation and a colour). setState picks the shape to reach; toPath moves the current
 * values toward it by speed per frame and draws the points as a closed path.
 */
public class DrawingModel {
    public float speed = 10.0f;
    public int pointCount;
    /** Point indices after which a new contour starts. */
    public final ArrayList<Integer> indices = new ArrayList<>();
    public Float[] values;
    private final ArrayList<float[]> shapes = new ArrayList<>();
    private int state;

    public void addShape(float[] shape) {
        shapes.add(shape);
        if (values == null) {
            values = new Float[shape.length];
            for (int i = 0; i < shape.length; i++) {
                values[i] = shape[i];
            }
        }
    }

    public void setState(Integer state) {
        if (state != null && state >= 0 && state < shapes.size()) {
            this.state = state;
        }
    }

    public boolean isActive() {
        float[] target = shapes.get(state);
        for (int i = 0; i < target.length; i++) {
            if (values[i] != target[i]) {
                return true;
            }
        }
        return false;
    }

    public Path toPath() {
        float[] target = shapes.get(state);
        for (int i = 0; i < target.length; i++) {
            float delta = target[i] - values[i];
            values[i] = Math.abs(delta) <= speed ? target[i] : values[i] + Math.signum(delta) * speed;
        }
        Path path = new Path();
        for (int p = 0; p < pointCount; p++) {
            float x = values[p * 2];
            float y = values[p * 2 + 1];
            if (p == 0 || indices.contains(p - 1)) {
                if (p != 0) {
                    path.close();
                }
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    /**
     * Builds one shape's row: the coordinates of its points, then the values added after them.
     */
    public static class ShapeBuilder {
        private final ArrayList<Float> row = new ArrayList<>();

        public ShapeBuilder setPoints(PointF[] points) {
            for (PointF point : points) {
                row.add(point.x);
                row.add(point.y);
            }
            return this;
        }

        public ShapeBuilder addValues(float[] values) {
            for (float value : values) {
                row.add(value);
            }
            return this;
        }

        public float[] build() {
            float[] shape = new float[row.size()];
            for (int i = 0; i < shape.length; i++) {
                shape[i] = row.get(i);
            }
            return shape;
        }
    }
}
