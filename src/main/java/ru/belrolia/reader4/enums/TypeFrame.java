package ru.belrolia.reader4.enums;

/**
 * Each constant pairs a class marker with a regex for its HTML block. When patterns are joined,
 * earlier alternatives win, so INSTAGRAM must precede IFRAME.
 */
public enum TypeFrame {
    /**
     * (.|\n)*? spans line breaks, since . excludes \n without DOTALL; being lazy, it stops at the
     * first closing tag.
     */
    QUOTE1("marker-quote1"   , "<p class=\"marker-quote1\">((.|\n)*?)<\\/p>"),
    QUOTE2("marker-quote2"   , "<p class=\"marker-quote2\">((.|\n)*?)<\\/p>"),
    QUOTE3("marker-quote3"   , "<p class=\"marker-quote3\">((.|\n)*?)<\\/p>"),
    PLAYBUZZ("playbuzz"      , "<external><div class=\"external-html-content playbuzz\">((.|\n)*?)" +
            "<\\/playbuzz><\\/div><\\/external>"),
    BANNER("banner"          , "<p class=\"banner\">((.|\n)*?)<\\/p>"),
    SCRIPT("script"          , "(<script)((.|\\n|\\W)*?)(<\\/script>)"),
    TWEET("twitter-tweet"    , "<blockquote class=\"twitter-tweet\"((.|\n)*?)>((.|\n)*?)<\\/blockquote>"),
    FB_POST("fb-post"        , "<div class=\"fb-post\"((.|\n)*?)><\\/blockquote>"),
    INSTAGRAM("instagram"    , "<iframe\\s+[^>]*src=\"https://instagram.com([^\"]*)\"[^>]*>((.|\n)*?)<\\/iframe>"),
    IFRAME("iframe"          , "<iframe\\s+[^>]*src=\"([^\"]*)\"[^>]*>((.|\n)*?)<\\/iframe>");

    private final String mSearchString;

    /**
     * Searched regular expression in body.
     */
    private final String mPattern;

    /**
     * Constructs pattern and search string.
     * @param searchString - search string of the item.
     * @param pattern - regular expression of the item.
     */
    TypeFrame(String searchString, String pattern) {
        mSearchString = searchString;
        mPattern = pattern;
    }

    /**
     * Get pattern of searched item.
     * @param types - item types of frame to parse.
     * @return - patterns of the given types joined with "|".
     */
    public static String getPatternByItem(final TypeFrame... types) {
        if (types == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }

        // This flag keeps a "|" from being placed before the first pattern.
        boolean first = true;
        final StringBuilder pattern = new StringBuilder();
        for (final TypeFrame type : types) {
            if (first) {
                first = false;
            } else {
                pattern.append("|");
            }
            pattern.append(type.getPattern());
        }

        return pattern.toString();
    }

    public final String getPattern() {
        return mPattern;
    }

    public final String getSearchString(){
        return mSearchString;
    }

}
