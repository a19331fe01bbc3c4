package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.article.body.Poll;

/**
 * Asks the article body to bind the row of a poll again, after its answers changed.
 */
public class RebindPollResult extends BaseEvent {
    private final Poll pollItem;

    public RebindPollResult(Poll pollItem) {
        this.pollItem = pollItem;
    }

    public Poll getPollItem() {
        return pollItem;
    }
}
