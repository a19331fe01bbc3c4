package ru.belrolia.reader4.data.comment;

/**
 * An entry of the older comments list, known by its id.
 */
public interface CommentItem {

    String getId();

    void setId(String id);
}
