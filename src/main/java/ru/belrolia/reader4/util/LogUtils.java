package ru.belrolia.reader4.util;

/**
 * Log tags: the simple name of a class, or of the class of an object. The calls stay where the
 * log lines were taken out of the release code; each returns the tag.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static String getTag(Object source) {
        final Class<?> cls = source instanceof Class ? (Class<?>) source : source.getClass();
        return cls.getSimpleName();
    }

    public static String tag(Object source) {
        return getTag(source);
    }

    public static String tagOf(Object source) {
        return getTag(source);
    }

    public static String log(Object source) {
        return getTag(source);
    }

    public static String logClass(Object source) {
        return getTag(source);
    }

    public static String logInstance(Object source) {
        return getTag(source);
    }

    public static String logEnter(Object source) {
        return getTag(source);
    }

    public static String logError(Object source) {
        return getTag(source);
    }

    public static String logAttached(Object source) {
        return getTag(source);
    }

    public static String logDestroy(Object source) {
        return getTag(source);
    }

    public static String logStorage(Object source) {
        return getTag(source);
    }

    public static String logPermissionResult(Object source) {
        return getTag(source);
    }

    public static String trace(Object source) {
        return getTag(source);
    }
}
