/*
 * Value object holding vertical and horizontal scroll amounts in pixels plus the event's uptime in
 * milliseconds. Equality, hashing and the text form all cover these three fields.
 */
package com;

public final class RotaryScrollEvent implements ScrollEvent {
    public final float horizontalScrollPixels;
    public final long uptimeMillis;
    public final float verticalScrollPixels;

    /**
     * Argument order is vertical, horizontal, uptime. Swapping the two floats still compiles but
     * transposes the axes.
     */
    public RotaryScrollEvent(float f, float f2, long j) {
        this.verticalScrollPixels = f;
        this.horizontalScrollPixels = f2;
        this.uptimeMillis = j;
    }

    public boolean equals(Object obj) {
        if (obj instanceof RotaryScrollEvent) {
            RotaryScrollEvent rotaryScrollEvent = (RotaryScrollEvent) obj;
            // All three fields must match exactly. The floats are compared with == and no
            // tolerance.
            if (rotaryScrollEvent.verticalScrollPixels == this.verticalScrollPixels && rotaryScrollEvent.horizontalScrollPixels == this.horizontalScrollPixels && rotaryScrollEvent.uptimeMillis == this.uptimeMillis) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // Combines the three fields with the usual multiplier of 31: vertical first, then
        // horizontal, then uptime.
        return ((((Float.floatToIntBits(this.verticalScrollPixels) + 0) * 31) + Float.floatToIntBits(this.horizontalScrollPixels)) * 31) + Long.hashCode(this.uptimeMillis);
    }

    public String toString() {
        return "RotaryScrollEvent(verticalScrollPixels=" + this.verticalScrollPixels + ",horizontalScrollPixels=" + this.horizontalScrollPixels + ",uptimeMillis=" + this.uptimeMillis + ')';
    }
}
