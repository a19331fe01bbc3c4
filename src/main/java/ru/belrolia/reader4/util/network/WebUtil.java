package ru.belrolia.reader4.util.network;

/**
 * HTTP header values must be printable ASCII (OkHttp throws otherwise), so a user agent is passed
 * through getCheckedUserAgentValue before use.
 */
public class WebUtil {

    /**
     * Drops every character outside printable ASCII; null stays null.
     */
    public static String getCheckedUserAgentValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= ' ' && c < 0x7f) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
