/*
 * Caches ads one at a time, in the order they were added. addAd queues an ad and starts it if
 * nothing is caching; a shared listener starts the next ad when the current one reports cached or
 * failed. Every method synchronizes on the queue, and ads already cached are dropped when their
 * turn comes.
 */
package ru.prinotix.ads;

import java.util.LinkedList;

class CacheQueue {

    private LinkedList<Ad> ads = new LinkedList<Ad>();
    private Ad adBeingCached;
    private boolean cachingInProgress;

    public synchronized void addAd(Ad ad) {
        ads.add(ad);
        cacheNext();
    }

    /**
     * Also true for the ad being cached, which has already left the list.
     */
    public synchronized boolean contains(Object o) {
        return ads.contains(o) || adBeingCached == o;
    }

    /**
     * Only removes waiting ads; the ad being cached is not in the list and keeps going.
     */
    public synchronized boolean remove(Object o) {
        return ads.remove(o);
    }

    private synchronized void cacheNext() {
        if (!cachingInProgress) {
            Ad nextAd;
            // skip ads that are already cached
            do {
                if (ads.size() <= 0) {
                    return;
                }
                nextAd = ads.remove(0);
            } while (nextAd.isCached());
            adBeingCached = nextAd;
            cachingInProgress = true;
            // The listener is attached before cache() so a callback raised during cache() is not
            // missed.
            nextAd.addAdListener(cacheListener);
            nextAd.cache();
        }
    }

    /**
     * Both outcomes end here: the listener is detached and the next queued ad starts.
     */
    private synchronized void onCachingFinished(Ad ad) {
        adBeingCached = null;
        cachingInProgress = false;
        ad.removeAdListener(cacheListener);
        cacheNext();
    }

    private Ad.AdListener cacheListener = new Ad.AdListener() {
        @Override
        public void onAdCachingFailed(Ad ad) {
            onCachingFinished(ad);
        }

        @Override
        public void onAdCached(Ad ad) {
            onCachingFinished(ad);
        }

        @Override
        public void onAdCacheProgress(Ad ad, float progress) {
            //do nothing
        }
    };

}
