// Stand-in for the Yandex Mobile Ads SDK's ImpressionData (no registry serves a usable SDK).
package com.yandex.mobile.ads.common;

public interface ImpressionData {
    String getRawData();
}
