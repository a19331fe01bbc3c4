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
        return uu4.ʻ(this, uri, map);
    }
}
