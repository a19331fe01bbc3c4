package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * A feed list scrolled by dy pixels: positive towards older news, negative back up.
 */
public class NewsScrolled extends BaseEvent {
    private final int mDy;

    public NewsScrolled(int dy) {
        mDy = dy;
    }

    public int getDy() {
        return mDy;
    }
}
