package com;

/**
 * Asks the gallery screen to show a short toast; the type picks the message (1 shared as text,
 * 2 link shared, 3 image saved).
 */
public class ToastEvent {
    private final int type;

    public ToastEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
