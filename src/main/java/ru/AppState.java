package ru;

/**
 * Global app state: constants plus a few mutable static fields that any class can read and write.
 */
public class AppState {

    public static final String HS_URL_SOURCE = "https://mobileapi.newsreader.example/handshake";

    /**
     * Every fixed host of the news API and its helpers goes through here. With the system property
     * newsapi.url set to a base URL without a trailing slash (a stand-in server, e.g.
     * http://127.0.0.1:8080), the scheme and host of url are replaced by it, so HS_URL_SOURCE
     * becomes http://127.0.0.1:8080/handshake; unset, url is returned as given.
     */
    public static String apiUrl(String url) {
        String base = System.getProperty("newsapi.url");
        return base == null || base.isEmpty() ? url : url.replaceFirst("^[a-z]+://[^/?]+", base);
    }

    /**
     * Has no initializer, so it stays null until something assigns it.
     */
    public static String VALVE;

    /**
     * All three flags start false and are plain mutable statics.
     */
    public static boolean isActive = false;
    public static boolean inPrimaryLoadingProcess = false;
    public static boolean isExit = false;

    /**
     * The older version's search field: its text, whether the keyboard is hidden, and the token of
     * the suggestion list that is shown (-1 none).
     */
    public static String searchText = "";
    public static boolean keyboardHidden = true;
    public static int token = -1;

    /**
     * A compile-time constant, so Java inlines it into callers, and changing it means recompiling
     * them.
     */
    public static final boolean IS_ONE_COLUMN = true;

    public static final String PLATFORM_ANDROID = "android";
    public static final String MODERATOR_EMAIL = "moderator@newsreader.example";

    // The application defaults.
    public static final String FAMILY = "rian";
    public static final String EDITION = "ru-ru";
    public static final int APP_ID = 10;
    public static final String PACKAGE_ID = "ru.belrolia.reader";

    public static final String PLACE_CELL = "YOUR_AD_UNIT_ID_CELL";
    public static final String PLACE_BIG_CELL = "YOUR_AD_UNIT_ID_BIG_CELL";
    public static final String PLACE_BIG_CELL_SWIPE = "YOUR_AD_UNIT_ID_BIG_CELL_SWIPE";
    public static final String PLACE_COMMENTS = "YOUR_AD_UNIT_ID_COMMENTS";
    public static final String PLACE_BODY = "YOUR_AD_UNIT_ID_BODY";
    public static final String PLACE_BODY_HTML = "YOUR_AD_UNIT_ID_BODY_HTML";
    public static final String PLACE_BODY_END_ARTICLE = "YOUR_AD_UNIT_ID_BODY_END_ARTICLE";
    public static final String PLACE_BETWEEN_ARTICLE = "";
    public static final String TEST_ID = "YOUR_TEST_AD_UNIT_ID";
}
