/*
 * Helpers that report parsing failures through the div Log or Assert utilities, each gated by its
 * enabled flag. logError hands only the exception to the given logger.
 */
package com;

import com.yandex.div.internal.Assert;
import com.yandex.div.internal.Log;
import com.yandex.div.json.ParsingErrorLogger;

public final class ParsingErrors {
    static {
        // Reading ParsingErrorLogger.LOG here makes that class initialize when this class loads.
        ParsingErrorLogger logger = ParsingErrorLogger.LOG;
    }

    public static void logParsingError(Exception e) {
        if (Log.isEnabled()) {
            Log.e("ParsingErrorLogger", "An error occurred during parsing process", e);
        }
    }

    /**
     * When assertions are off the exception is dropped without any output.
     */
    public static void failAssert(Exception e) {
        if (Assert.isEnabled()) {
            Assert.fail(e.getMessage(), e);
        }
    }

    public static void logError(ParsingErrorLogger logger, Exception e, String jsonData) {
        // Игнорируем jsonData, логируем exception
        logger.logError(e);
    }
}
