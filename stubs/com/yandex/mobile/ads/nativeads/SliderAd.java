// Stand-in for the Yandex Mobile Ads SDK's SliderAd (no registry serves a usable SDK).
package com.yandex.mobile.ads.nativeads;

public interface SliderAd {
}
