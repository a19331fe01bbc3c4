/*
 * Event that carries the id of one comment, fixed when the event is created.
 */
package ru.belrolia.reader4.event;

public class CommentComplain extends BaseEvent
{
	private final String mCommentId;

	public CommentComplain(String commentId)
	{
		mCommentId = commentId;
	}

	public String getId()
	{
		return mCommentId;
	}
}
