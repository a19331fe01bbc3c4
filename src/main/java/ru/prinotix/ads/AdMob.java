package ru.prinotix.ads;

/**
 * Google AdMob as an additional ad network; its banner is AdMobBannerAdView.
 */
public class AdMob implements AdNetwork {
}
