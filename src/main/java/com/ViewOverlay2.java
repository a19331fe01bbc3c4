/*
 * Overlay contract, extending DrawableOverlay, for adding and removing Views.
 */
package com;

import android.view.View;

public interface ViewOverlay2 extends DrawableOverlay {

    void add(View view);

    void remove(View view);
}
