package ru.prinotix.ads;

import android.content.Context;
import android.os.Parcelable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ad received from the ad server: it reports its impression, click and skip to the tracker,
 * and can be cached before it is shown.
 */
public abstract class Ad implements Parcelable {

    /**
     * Caching progress of an ad.
     */
    public interface AdListener {
        void onAdCachingFailed(Ad ad);

        void onAdCached(Ad ad);

        void onAdCacheProgress(Ad ad, float progress);
    }

    /**
     * Listeners may remove themselves while they are being called.
     */
    protected final List<AdListener> listeners = new CopyOnWriteArrayList<AdListener>();

    public void addAdListener(AdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdListener(AdListener listener) {
        listeners.remove(listener);
    }

    protected abstract void onImpression(String placementId);

    /**
     * Opens the ad's click-through; false when there is nothing to open.
     */
    protected abstract boolean onClick(Context context, String placementId);

    protected abstract void onSkip(String placementId);

    /**
     * From 0 to 1.
     */
    public abstract float getCachingProgress();

    public abstract boolean isCaching();

    public abstract boolean isCached();

    public abstract void cache();

    public abstract void cancelCaching();
}
