// Stand-in for the Yandex Mobile Ads SDK's Rating (no registry serves a usable SDK): the app's rating
// views implement it, some with setRating(float), some with setRating(Float).
package com.yandex.mobile.ads.nativeads;

public interface Rating {
    float getRating();

    void setRating(float rating);

    default void setRating(Float rating) {
        setRating(rating.floatValue());
    }
}
