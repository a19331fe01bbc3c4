package com;

/**
 * The locally chosen reactions (tables reaction_data and comment_reaction_data of
 * ReactionsDatabase). Nothing built reads them yet.
 */
public interface ReactionDao {
}
