package com;

/**
 * Represents a function that accepts 6 arguments.
 */
public interface SixArgFunction<A1, A2, A3, A4, A5, A6, R> extends kotlin.Function<R> {
    /**
     * The function to invoke.
     */
    R invoke(A1 a1, A2 a2, A3 a3, A4 a4, A5 a5, A6 a6);
}
