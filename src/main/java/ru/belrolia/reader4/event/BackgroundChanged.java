package ru.belrolia.reader4.event;

/**
 * Posted when the app goes to the background or comes back to the foreground.
 */
public class BackgroundChanged {
    private final boolean inBackground;

    public BackgroundChanged(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isInBackground() {
        return inBackground;
    }
}
