package com;

import android.net.Uri;

import com.yandex.mobile.ads.impl.ls;
import com.yandex.mobile.ads.impl.ps;

import java.util.Map;

public final class ExtractorFactoryImpl implements ps {
    @Override
    public final ls[] a() {
        return com.yandex.mobile.ads.impl.pg1.ʻ();
    }

    @Override
    public ls[] a(Uri uri, Map map) {
        // as the SDK's default for this overload: the uri and headers are not used
        return a();
    }
}
