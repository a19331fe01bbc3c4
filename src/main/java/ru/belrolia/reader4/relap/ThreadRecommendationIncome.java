/*
 * Builds a cache item's display items on a new thread, then posts a RelapRecommendationIncomeEvent
 * carrying that item. Receivers therefore get an item whose memoized list is already prepared.
 */
package ru.belrolia.reader4.relap;

import ru.belrolia.reader4.relap.model.RelapCacheItem;

public class ThreadRecommendationIncome extends Thread {

    final RelapCacheItem cache;

    private ThreadRecommendationIncome(RelapCacheItem cache) {
        super();
        this.cache = cache;
    }


    @Override
    public void run() {
        super.run();
        cache.getRelapItems();
        new RelapRecommendationIncomeEvent(cache).post();
    }

    public static void send(RelapCacheItem cache) {
        new ThreadRecommendationIncome(cache).start();
    }

}
