package com;

/**
 * A body row that holds something to free (a web view, a player) when the article is closed.
 */
public interface ClosableHolder {
    void close();
}
