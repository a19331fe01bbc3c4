// Stand-in for the Yandex Mobile Ads SDK's R8-named internal class wa0 (no registry serves it), which the
// copied library code in com/ refers to; it has only what that code uses.
package com.yandex.mobile.ads.impl;

public interface wa0 {
    final class b {
    }
}
