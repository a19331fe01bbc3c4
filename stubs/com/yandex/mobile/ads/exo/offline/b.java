// Stand-in for the Yandex Mobile Ads SDK's R8-named internal class exo.offline.b (no registry serves it),
// which the copied library code in com/ refers to: only a type.
package com.yandex.mobile.ads.exo.offline;

public final class b {
}
