package com;

/**
 * Cells sized by weights, with the image kept at aspectRatio per cent of the cell's width (NaN:
 * the image fills the cell).
 */
public class WeightedLayoutBuilder extends LayoutBuilder {
    public float[] weights;
    public float aspectRatio = Float.NaN;

    public void setWeights(float[] weights) {
        this.weights = weights;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public float weightOf(int i, int count) {
        return weights != null && i < weights.length ? weights[i] : 1f;
    }

    @Override
    public int imageHeight(int cellWidth) {
        return Float.isNaN(aspectRatio) ? 0 : (int) (cellWidth * aspectRatio / 100f);
    }
}
