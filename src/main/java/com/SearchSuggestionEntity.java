/*
 * Value object pairing a nullable Integer id with a required search query. Equality, hashing and
 * toString cover both fields, and the id can be changed after construction.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

public final class SearchSuggestionEntity {
    public Integer suggestionId;

    public final String searchQuery;

    /**
     * A null query throws at construction through checkNotNullParameter, while a null id is
     * accepted.
     */
    public SearchSuggestionEntity(Integer num, String searchQuery) {
        Intrinsics.checkNotNullParameter(searchQuery, "searchQuery");
        this.suggestionId = num;
        this.searchQuery = searchQuery;
    }

    public final Integer getSuggestionId() {
        return this.suggestionId;
    }

    public final String getSearchQuery() {
        return this.searchQuery;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchSuggestionEntity)) {
            return false;
        }
        SearchSuggestionEntity searchSuggestionEntity = (SearchSuggestionEntity) obj;
        // Intrinsics.areEqual treats two null ids as equal, so two entries without ids but with
        // the same query compare equal.
        if (!Intrinsics.areEqual(this.suggestionId, searchSuggestionEntity.suggestionId) || !Intrinsics.areEqual(this.searchQuery, searchSuggestionEntity.searchQuery)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        Integer num = this.suggestionId;
        // A null id contributes 0. For example, id 3 with query q gives 3*31 + q.hashCode().
        return ((num == null ? 0 : num.hashCode()) * 31) + this.searchQuery.hashCode();
    }

    public String toString() {
        return "SearchSuggestionEntity(id=" + this.suggestionId + ", searchQuery=" + this.searchQuery + ')';
    }
}
