package com;

/**
 * Posted when the gallery pager settles on another page.
 */
public class PageSelectedEvent {
    private final int position;

    public PageSelectedEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
