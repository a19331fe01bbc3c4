package com;

import android.graphics.Paint;
import android.graphics.Shader;

import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.PathEffect;

/**
 * Contract for reading and writing the drawing attributes of an underlying android Paint, which
 * getPaint exposes. Most attributes are plain ints, floats or longs rather than enum types. The
 * color filter and path effect use Compose types, while the shader is the platform Shader.
 */
public interface PaintDelegate {
    Paint getPaint();
    void setStyle(int value);
    void setStrokeWidth(float value);
    ColorFilter getColorFilter();
    void setColorFilter(ColorFilter value);
    int getBlendMode();
    void setBlendMode(int value);
    void setAlpha(float value);
    Shader getShader();
    void setShader(Shader value);
    PathEffect getPathEffect();
    void setPathEffect(PathEffect value);
    int getStrokeCap();
    void setStrokeCap(int value);
    int getStrokeJoin();
    void setStrokeJoin(int value);
    float getStrokeWidth();
    float getStrokeMiter();
    void setStrokeMiter(float value);
    int getFilterQuality();
    void setFilterQuality(int value);
    /**
     * The color travels as a packed long value rather than as an int.
     */
    long getColorValue();
    void setColorValue(long value);
    float getAlpha();
}
