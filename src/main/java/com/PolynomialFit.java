/*
 * An immutable value holder for fit coefficients and a confidence score. It has value-based
 * equals, hashCode and toString.
 */
package com;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PolynomialFit {
    public final List<Float> coefficients;
    public final float confidence;

    public final List<Float> getCoefficients() {
        return this.coefficients;
    }

    public final float getConfidence() {
        return this.confidence;
    }

    public PolynomialFit(List<Float> coefficients, float confidence) {
        // The list must be non-null and is stored as given.
        Intrinsics.checkNotNullParameter(coefficients, "coefficients");
        this.coefficients = coefficients;
        this.confidence = confidence;
    }

    @Override
    public String toString() {
        return "PolynomialFit(coefficients=" + this.coefficients + ", confidence=" + this.confidence + ")";
    }

    @Override
    public int hashCode() {
        // floatToIntBits matches the Float.compare in equals. NaN equals NaN, but 0.0f and -0.0f
        // differ in both equality and hash.
        return this.coefficients.hashCode() * 31 + Float.floatToIntBits(this.confidence);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PolynomialFit)) {
            return false;
        } else {
            PolynomialFit fit = (PolynomialFit)other;
            if (!Intrinsics.areEqual(this.coefficients, fit.coefficients)) {
                return false;
            } else {
                return Float.compare(this.confidence, fit.confidence) == 0;
            }
        }
    }
}
