package ru.belrolia.reader4.data.comment.old;

import java.io.Serializable;

import ru.belrolia.reader4.data.comment.CommentItem;

/**
 * A comment of the older comments list (reader4's CommentsActivity): its id, author, text and
 * time (unix seconds). The current version's comment of the same name is
 * ru.belrolia.reader4.data.comment.Comment, a data class of another shape.
 */
public class Comment implements CommentItem, Serializable {

    private String mId;
    public String author;
    public String text;
    public long date;

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }
}
