/*
 * Returns the animation's end value: it asks the spec how long the animation from the given start,
 * target and velocity lasts, then samples the spec at that time.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.animation.core.AnimationVector;
import androidx.compose.animation.core.VectorizedAnimationSpec;

public final class VectorizedAnimationSpecsKt<V extends AnimationVector> {
    public static final AnimationVector computeValue(VectorizedAnimationSpec vectorizedSpec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        // Only the three vectors are null-checked; a null spec fails at the call below.
        Intrinsics.checkNotNullParameter(initialValue, "initialValue");
        Intrinsics.checkNotNullParameter(targetValue, "targetValue");
        Intrinsics.checkNotNullParameter(initialVelocity, "initialVelocity");
        return vectorizedSpec.getValueFromNanos(vectorizedSpec.getDurationNanos(initialValue, targetValue, initialVelocity), initialValue, targetValue, initialVelocity);
    }
}
