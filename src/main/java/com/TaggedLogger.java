package com;

import eu.davidea.flexibleadapter.utils.Log;

public class TaggedLogger {
    public String logTag;
    public TaggedLogger(String pTag) {
        logTag = pTag;
        Log.useTag(null);
    }

    /**
     * Each method logs only when its level is enabled in Log; otherwise a call costs just
     * the check and the varargs array.
     */
    public void logVerbose(String format, Object... arguments) {
        if(Log.isVerboseEnabled()) {
            Log.v(format, arguments);
        }
    }
    public void logDebug(String format, Object... arguments) {
        if(Log.isDebugEnabled()) {
            Log.d(format, arguments);
        }
    }
    public void logInfo(String format, Object... arguments) {
        if(Log.isInfoEnabled()) {
            Log.i(format, arguments);
        }
    }
    public void logWarning(String format, Object... arguments) {
        if(Log.isWarnEnabled()) {
            Log.w(format, arguments);
        }
    }
    public void logError(String format, Object... arguments) {
        if(Log.isErrorEnabled()) {
            Log.e(format, arguments);
        }
    }
}
