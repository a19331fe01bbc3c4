package ru.belrolia.reader4.event.comments;

import java.util.ArrayList;

import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.event.BaseEvent;

/**
 * A comment that came from the chat, with the article's whole comments list after it.
 */
public class IncomingChatCommentResult extends BaseEvent {

    private final String mCommentId;
    private final ArrayList<IComment> mComments;

    public IncomingChatCommentResult(String commentId, ArrayList<IComment> comments) {
        mCommentId = commentId;
        mComments = comments;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public ArrayList<IComment> getComments() {
        return mComments;
    }
}
