package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when the quoted parent of a comment is tapped, to show that comment.
 */
public class ParentCommentTapResult extends BaseEvent {

    private final Comment mParentComment;

    public ParentCommentTapResult(Comment parentComment) {
        mParentComment = parentComment;
    }

    public Comment getParentComment() {
        return mParentComment;
    }
}
