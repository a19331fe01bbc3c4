package ru.prinotix.ads;

/**
 * An additional ad network that a BannerAdView falls back to when the ad server has no ad.
 */
public interface AdNetwork {
}
