package com;

public class TaggedLogger {
    public String logTag;
    public TaggedLogger(String pTag) {
        logTag = pTag;
        AppLogger.setTag(null);
    }

    /**
     * Each method logs only when its level is enabled in AppLogger; otherwise a call costs just
     * the check and the varargs array.
     */
    public void logVerbose(String format, Object... arguments) {
        if(AppLogger.isVerboseEnabled()) {
            AppLogger.log(format, arguments);
        }
    }
    public void logDebug(String format, Object... arguments) {
        if(AppLogger.isDebugEnabled()) {
            AppLogger.log(format, arguments);
        }
    }
    public void logInfo(String format, Object... arguments) {
        if(AppLogger.isInfoEnabled()) {
            AppLogger.log(format, arguments);
        }
    }
    public void logWarning(String format, Object... arguments) {
        if(AppLogger.isWarningEnabled()) {
            AppLogger.log(format, arguments);
        }
    }
    public void logError(String format, Object... arguments) {
        if(AppLogger.isErrorEnabled()) {
            AppLogger.log(format, arguments);
        }
    }
}
