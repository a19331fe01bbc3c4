package ru.belrolia.reader4.event.like_dislike;

import ru.belrolia.reader4.data.article.body.LikeDislikeBodyItem;
import ru.belrolia.reader4.event.BaseEvent;

/**
 * The like and dislike counts of an article after a vote.
 */
public class IncomeLikeDislikeResult extends BaseEvent {
    private final LikeDislikeBodyItem likeDislikeBodyItem;

    public IncomeLikeDislikeResult(LikeDislikeBodyItem likeDislikeBodyItem) {
        this.likeDislikeBodyItem = likeDislikeBodyItem;
    }

    public LikeDislikeBodyItem getLikeDislikeBodyItem() {
        return likeDislikeBodyItem;
    }
}
