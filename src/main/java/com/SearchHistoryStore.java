/*
 * Search history contract: add a query, remove by text, clear all.
 */
package com;

public interface SearchHistoryStore {

    void add(SearchQuery searchQuery);

    void remove(String searchQuery);

    void deleteAll();

}
