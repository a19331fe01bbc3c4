package ru.belrolia.reader4.relap;

import ru.belrolia.reader4.event.BaseEvent;
import ru.belrolia.reader4.relap.model.RelapCacheItem;

/**
 * Recommendations for an article have arrived; the article body puts them in place of its
 * recommendations title.
 */
public class RelapRecommendationIncomeEvent extends BaseEvent {
    private final RelapCacheItem relapCacheItem;

    public RelapRecommendationIncomeEvent(RelapCacheItem relapCacheItem) {
        this.relapCacheItem = relapCacheItem;
    }

    public RelapCacheItem getRelapCacheItem() {
        return relapCacheItem;
    }
}
