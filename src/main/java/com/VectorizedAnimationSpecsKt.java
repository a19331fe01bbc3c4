package com;

public final class VectorizedAnimationSpecsKt<V extends AnimationVector> {
    /**
     * Evaluates the spec at its own full duration for these inputs, which gives the value at the
     * end of the animation.
     */
    public static final AnimationVector computeValue(VectorizedSpec vectorizedSpec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
        NullChecks.checkNotNullParameter(initialValue, "initialValue");
        NullChecks.checkNotNullParameter(targetValue, "targetValue");
        NullChecks.checkNotNullParameter(initialVelocity, "initialVelocity");
        return vectorizedSpec.getValueFromNanos(vectorizedSpec.getDurationNanos(initialValue, targetValue, initialVelocity), initialValue, targetValue, initialVelocity);
    }
}
