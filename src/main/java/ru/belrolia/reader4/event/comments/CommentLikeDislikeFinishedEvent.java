package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when a reaction to a comment was sent, with the comment's reactions now.
 */
public class CommentLikeDislikeFinishedEvent extends BaseEvent {

    private final String mCommentId;
    private final ReactionsBodyItem mReactionsBodyItem;

    public CommentLikeDislikeFinishedEvent(String commentId, ReactionsBodyItem reactionsBodyItem) {
        mCommentId = commentId;
        mReactionsBodyItem = reactionsBodyItem;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public ReactionsBodyItem getReactionsBodyItem() {
        return mReactionsBodyItem;
    }
}
