package com;

import java.util.List;

/**
 * The saved search queries (table search_suggestion_data of ReactionsDatabase), offered as
 * suggestions on the search screen.
 */
public interface SearchSuggestionDao {

    List<SearchSuggestionEntity> getAllQueries();

    void insert(SearchSuggestionEntity entity);
}
