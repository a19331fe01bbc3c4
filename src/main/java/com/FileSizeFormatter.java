package com;

import java.util.Locale;

/**
 * Byte counts as short text ("512 B", "1.4 MB").
 */
public final class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    /**
     * si: steps of 1000 (kB, MB...) instead of 1024 (KiB, MiB...).
     */
    public static String format(long bytes, boolean si) {
        final int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        final int exp = (int) (Math.log(bytes) / Math.log(unit));
        final String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
