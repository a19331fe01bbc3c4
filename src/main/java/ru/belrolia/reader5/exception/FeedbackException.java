/*
 * Runtime exception whose message is the given description; checkDescription runs before super, so
 * a null description throws before the exception is built.
 */
package ru.belrolia.reader5.exception;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackException extends RuntimeException {

    public FeedbackException(String str) {
        super(checkDescription(str));
    }

    private static String checkDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "description");
        return description;
    }
}
