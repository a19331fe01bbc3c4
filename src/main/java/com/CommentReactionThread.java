package com;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.data.reaction.ReactionUnit;
import ru.belrolia.reader4.data.reaction.ReactionsCommentEntity;
import ru.belrolia.reader4.data.reaction.ReactionsDatabase;
import ru.belrolia.reader4.event.comments.CommentLikeDislikeFinishedEvent;
import ru.belrolia.reader4.event.comments.CommentLikeDislikeStartedEvent;

/**
 * Sends this user's reaction to a comment (source 210) on its own thread, keeps the choice in
 * ReactionsDatabase and posts the comment's reactions as the server counts them.
 */
public class CommentReactionThread extends Thread {
    private final String issuer;
    private final String articleId;
    private final String commentId;
    private final ReactionsBodyItem item;
    private final ReactionUnit unit;

    public CommentReactionThread(String issuer, String articleId, String commentId, ReactionsBodyItem item, ReactionUnit unit) {
        this.issuer = issuer;
        this.articleId = articleId;
        this.commentId = commentId;
        this.item = item;
        this.unit = unit;
    }

    @Override
    public void run() {
        new CommentLikeDislikeStartedEvent().post();
        ReactionsBodyItem result = ArticleReactionThread.send(ApiConfig.getSourceUrl(210),
                new String[]{"issuer", "room_id", "message_id"}, new String[]{issuer, articleId, commentId}, item, unit);
        if (result != null) {
            ReactionsDatabase.Companion.getDatabase(ReaderApp.getInstance2()).getReactionDao().insertCommentReaction(
                    new ReactionsCommentEntity(null, issuer + articleId + commentId, issuer, articleId, commentId,
                            unit.getType(), System.currentTimeMillis()));
        }
        // Finished is posted even on failure (with the reactions unchanged), so the progress hides.
        new CommentLikeDislikeFinishedEvent(commentId, result != null ? result : item).post();
    }
}
