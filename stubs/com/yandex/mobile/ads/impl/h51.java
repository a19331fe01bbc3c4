// Stand-in for the Yandex Mobile Ads SDK's R8-named internal class h51 (no registry serves it), which the
// copied library code in com/ refers to; it has only what that code uses.
package com.yandex.mobile.ads.impl;

import java.io.IOException;

public interface h51 {
    void b(int flags, vn0 config);

    int a(fl buffer, int maxBytes, boolean allowEof) throws IOException;
}
