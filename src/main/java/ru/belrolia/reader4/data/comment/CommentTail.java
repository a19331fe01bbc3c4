package ru.belrolia.reader4.data.comment;

import ru.belrolia.reader4.data.comment.old.Comment;

/**
 * The head row of the older comments list, newest first: the thread's live end, where a new
 * comment is written. Each page of comments starts with one.
 */
public class CommentTail extends Comment {
}
