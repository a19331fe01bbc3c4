/*
 * Sends a caught Throwable to CrashReporter.recordException. log, logError and logException all do
 * the same thing, so callers may use any of them.
 */
package ru.belrolia.reader4.util;

import com.CrashReporter;

/**
 * Reports caught exceptions as non-fatal ones (through com.CrashReporter).
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Throwable throwable) {
        CrashReporter.recordException(throwable);
    }

    public static void logError(Throwable throwable) {
        CrashReporter.recordException(throwable);
    }

    public static void logException(Throwable throwable) {
        CrashReporter.recordException(throwable);
    }
}
