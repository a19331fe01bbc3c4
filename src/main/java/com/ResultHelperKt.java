/*
 * Helpers for kotlin.Result values held as plain Objects. createFailure wraps a throwable in
 * Result.Failure. throwOnFailure rethrows that wrapped throwable, checked or unchecked, and lets
 * any other value pass silently.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Result;

public final class ResultHelperKt {
    public static final void throwOnFailure(Object obj) {
        try {
            if (obj instanceof Result.Failure) {
                throw ((Result.Failure) obj).exception;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
