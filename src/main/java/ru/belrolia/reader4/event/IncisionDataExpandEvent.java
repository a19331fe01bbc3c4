package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.article.body.Incision;

/**
 * Asks the article screen to show an incision in full, in the theme of the row it came from.
 */
public class IncisionDataExpandEvent extends BaseEvent {
    private final Incision incision;
    private final int theme;

    public IncisionDataExpandEvent(Incision incision, int theme) {
        this.incision = incision;
        this.theme = theme;
    }

    public Incision getIncision() {
        return incision;
    }

    public int getTheme() {
        return theme;
    }
}
