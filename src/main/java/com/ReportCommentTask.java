/*
 * A background task that sends a report of one comment through AddCommentTask.post. The comment's
 * article id goes in the room_id field, along with the issuer, the comment id and the token. The
 * task counts as successful only when the first element of the reply is "200". Any other value
 * posts the ReportCommentResult as a failure for that comment id.
 */
package com;

import ru.belrolia.reader4.event.comments.ReportCommentResult;

/**
 * Reports a comment to the chat messages source (190) + "/report"; the outcome is posted as
 * ReportCommentResult.
 */
public class ReportCommentTask extends ExecutorAsyncTask<String, Void, Void> {
    private final String token;
    private final String issuer;
    private final String articleId;
    private final String commentId;

    public ReportCommentTask(String token, String issuer, String articleId, String commentId) {
        this.token = token;
        this.issuer = issuer;
        this.articleId = articleId;
        this.commentId = commentId;
    }

    @Override
    protected Void doInBackground(String... params) {
        String[] reply = AddCommentTask.post(ApiConfig.getSourceUrl(190) + "/report", "issuer", issuer,
                "room_id", articleId, "id", commentId, "token", token);
        // Calling equals on the literal also treats a null status as failure.
        new ReportCommentResult(commentId, "200".equals(reply[0])).post();
        return null;
    }
}
