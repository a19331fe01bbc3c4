// Stand-in for the Yandex Mobile Ads SDK's R8-named internal class exo.offline.c (no registry serves it),
// which the copied library code in com/ refers to: only a type with its nested type c_2.
package com.yandex.mobile.ads.exo.offline;

public final class c {
    public static final class c_2 {
    }
}
