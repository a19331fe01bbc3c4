/*
 * Event that delivers an article's comments and whether commenting is open, built from either the
 * old or the current comments response type. Both constructors copy the same two values from the
 * response. With a null response the list stays null and commenting-open stays false, while the
 * article id and toolbar flag are still set.
 */
package ru.belrolia.reader4.event.comments;

import java.util.List;

import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.CommentsOldResponse;
import ru.belrolia.reader4.data.comment.CommentsResponse;
import ru.belrolia.reader4.event.BaseEvent;

public class IncomingPopularCommentsResult extends BaseEvent
{
	public IncomingPopularCommentsResult(String articleId, boolean isFromToolbar, CommentsOldResponse comments)
	{
		mArticleId = articleId;
		mFromToolbar = isFromToolbar;
		if (comments != null)
		{
			// Skipped when the response is null, which leaves the defaults declared below.
			this.comments = comments.getComments();
			this.mCommentingOpen = comments.isCommentingOpen();
		}
	}

	public IncomingPopularCommentsResult(String articleId, boolean isFromToolbar, CommentsResponse body)
	{
		mArticleId = articleId;
		mFromToolbar = isFromToolbar;
		if (body != null)
		{
			comments = body.getComments();
			this.mCommentingOpen = body.isCommentingOpen();
		}
	}

	public String getArticleId()
	{
		return mArticleId;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public boolean isFromToolbar()
	{
		return mFromToolbar;
	}

	public boolean isCommentingOpen() {
		return mCommentingOpen;
	}

	private String mArticleId;

	private boolean mFromToolbar;

	/**
	 * False is also what a null response leaves, so false can mean closed or no data.
	 */
	private boolean mCommentingOpen = false;

	private List<Comment> comments = null;
}
