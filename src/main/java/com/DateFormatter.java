package com;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times of articles, comments and settings as text, and a wait that makes a background
 * operation last at least a given time (so its progress shows).
 * Times may be given in unix seconds or in milliseconds: values below 10^11 are taken as seconds
 * (10^11 ms is in 1973, 10^11 s is far in the future).
 */
public final class DateFormatter {
    private static final DateFormatter INSTANCE = new DateFormatter();

    private DateFormatter() {
    }

    public static DateFormatter getInstance() {
        return INSTANCE;
    }

    private static long toMillis(long time) {
        return time < 100_000_000_000L ? time * 1000L : time;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * An article's time in a list: only the time for today, the date and time otherwise.
     */
    public String format(long time) {
        final long millis = toMillis(time);
        final Calendar now = Calendar.getInstance();
        final Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return format("HH:mm", millis);
        }
        return format("dd.MM.yyyy HH:mm", millis);
    }

    public String formatDate(long time) {
        return format("dd.MM.yyyy", toMillis(time));
    }

    public String formatTime(long time) {
        return format("HH:mm", toMillis(time));
    }

    public String formatTime(Calendar calendar) {
        return format("HH:mm", calendar.getTimeInMillis());
    }

    /**
     * The time an article was changed: date and time.
     */
    public String formatModified(long time) {
        return format("dd.MM.yyyy HH:mm", toMillis(time));
    }

    /**
     * A calendar at the stored time in milliseconds, or today at defaultHour:00 when none is
     * stored (0 or less).
     */
    public Calendar getCalendar(long storedMillis, int defaultHour) {
        final Calendar calendar = Calendar.getInstance();
        if (storedMillis > 0) {
            calendar.setTimeInMillis(storedMillis);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, defaultHour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar;
    }

    /**
     * Sleeps until minDurationMs have passed since startMs (System.currentTimeMillis()).
     */
    public void ensureMinDuration(long startMs, long minDurationMs) {
        final long left = startMs + minDurationMs - System.currentTimeMillis();
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void throttle(long startMs, long minDurationMs) {
        ensureMinDuration(startMs, minDurationMs);
    }

    public void checkElapsed(long startMs, long minDurationMs) {
        ensureMinDuration(startMs, minDurationMs);
    }
}
