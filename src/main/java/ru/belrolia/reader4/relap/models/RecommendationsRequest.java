/*
 * Request body for recommendations: limit, advBlocksCount, page URL and the name of the
 * illustration type.
 */
package ru.belrolia.reader4.relap.models;

/**
 * Данные для отправки запроса на рекомендации к серверу Relap
 */
public class RecommendationsRequest {
    int limit;
    String url;
    String illustrationType;
    int advBlocksCount;

    public RecommendationsRequest(int limit, int advBlocksCount, IllustrationType type, String url) {
        this.limit = limit;
        // VERTICAL is sent as "ultraWide", and every other type sends its own name. type must be
        // non-null, or the getName call throws.
        if (type == IllustrationType.VERTICAL) {
            illustrationType = IllustrationType.ULTRAWIDE.getName();
        } else
            illustrationType = type.getName();
        this.url = url;
        this.advBlocksCount = advBlocksCount;
    }

    public enum IllustrationType {
        STANDART("standard"),
        WIDE("wide"),
        ULTRAWIDE("ultraWide"),
        SQUARE("square"),
        VERTICAL("vertical");


        private String name;

        IllustrationType(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }
}
