package com;

/**
 * Judges the range of chars that starts at start and spans length characters.
 */
public interface TextDirectionChecker {
    /**
     * Returns if the text starts from right to left in case of Bidirectional context.
     */
    boolean isRtl(CharSequence chars, int start, int length);
}
