// Stand-in for the Yandex Mobile Ads SDK's NativeAdException (no registry serves a usable SDK).
package com.yandex.mobile.ads.nativeads;

public class NativeAdException extends Exception {
}
