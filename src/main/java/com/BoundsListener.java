/*
 * Callback contract that receives four float edges: left, top, right and bottom.
 */
package com;

public interface BoundsListener {

    void onBoundsChanged(float left, float top, float right, float bottom);
}
