// Stand-in for DivKit's ParsingErrorLogger (no registry serves DivKit).
package com.yandex.div.json;

import com.yandex.div.internal.Log;

public interface ParsingErrorLogger {
    ParsingErrorLogger LOG = e -> {
        if (Log.isEnabled()) {
            Log.e("ParsingErrorLogger", "An error occurred during parsing process", e);
        }
    };

    void logError(Exception e);
}
