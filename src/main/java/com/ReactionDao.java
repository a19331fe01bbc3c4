package com;

import ru.belrolia.reader4.data.reaction.ReactionsCommentEntity;

/**
 * The locally chosen reactions (tables reaction_data and comment_reaction_data of
 * ReactionsDatabase).
 */
public interface ReactionDao {

    /** The reaction chosen on a comment, by issuer + article id + comment id; null if none. */
    ReactionsCommentEntity getReaction(String complexCommentId);

    /** Replaces the comment's chosen reaction. */
    void insertCommentReaction(ReactionsCommentEntity entity);
}
