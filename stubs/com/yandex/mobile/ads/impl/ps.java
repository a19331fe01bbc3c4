// Stand-in for the Yandex Mobile Ads SDK's R8-named internal class ps (no registry serves it), which the
// copied library code in com/ refers to; it has only what that code uses.
package com.yandex.mobile.ads.impl;

import android.net.Uri;

import java.util.Map;

public interface ps {
    ls[] a();

    ls[] a(Uri uri, Map map);
}
