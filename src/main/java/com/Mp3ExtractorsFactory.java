/*
 * ExoPlayer ExtractorsFactory that yields only the extractors from Mp3Extractor.FACTORY, so any
 * media given to it is parsed as MP3. The Uri-and-map overload delegates to ExtractorUtils2,
 * passing this factory.
 */
package com;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;

import java.util.Map;

/**
 * Factory mp3 extractor
 */
public final class Mp3ExtractorsFactory implements ExtractorsFactory {

    @Override
    public final Extractor[] createExtractors() {
        return Mp3Extractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorUtils2.createExtractors(this, uri, map);
    }

}
