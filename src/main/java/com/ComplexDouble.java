/*
 * Mutable pair of doubles compared by value: equality and hash both use the two parts, and the
 * static helpers read or write the fields of a given instance.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

public final class ComplexDouble {
    public double _real;
    public double _imaginary;

    public final double getImaginary() {
        return this._imaginary;
    }

    public final double getReal() {
        return this._real;
    }

    public ComplexDouble(double real, double imaginary) {
        this._real = real;

        this._imaginary = imaginary;
    }

    @Override
    public String toString() {
        return "ComplexDouble(_real=" + this._real + ", _imaginary=" + this._imaginary + ")";
    }

    @Override
    public int hashCode() {
        double real = this._real;
        // Combined as hash(real) * 31 + hash(imaginary), so (1, 2) and (2, 1) usually hash
        // differently.
        return Double.hashCode(real) * 31 + Double.hashCode(this._imaginary);
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }

        if(!(object instanceof ComplexDouble)) {
            return false;
        }

        // Boxed comparison goes through Double.equals, so NaN equals NaN while 0.0 and -0.0
        // differ, which matches Double.hashCode.
        ComplexDouble other = (ComplexDouble)object;
        // Both parts must match through Intrinsics.areEqual for objects to be equal.
        if(!Intrinsics.areEqual((Double) this._real, (Double) other._real)) {
            return false;
        }
        if(!Intrinsics.areEqual((Double) this._imaginary, (Double) other._imaginary)) {
            return false;
        }
        return true;
    }

    public static final double getImaginaryOf(ComplexDouble complexDouble) {
        return complexDouble._imaginary;
    }

    public static final double getRealOf(ComplexDouble complexDouble) {
        return complexDouble._real;
    }

    /**
     * Setters change the instance in place, which also changes its hash while it is a key in a
     * hash collection.
     */
    public static final void setImaginaryOf(ComplexDouble complexDouble, double value) {
        complexDouble._imaginary = value;
    }

    public static final void setRealOf(ComplexDouble complexDouble, double value) {
        complexDouble._real = value;
    }
}
