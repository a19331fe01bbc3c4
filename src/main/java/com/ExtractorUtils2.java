package com;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

/** Utility methods for extractors. */
public final class ExtractorUtils2 {

  /** Creates the extractors of the given {@link ExtractorsFactory}; the uri and headers are not used. */
  public static Extractor[] createExtractors(
      ExtractorsFactory extractorsFactory,
      Uri uri,
      Map responseHeaders) {
    // Each call asks the factory again and returns whatever array it builds.
    return extractorsFactory.createExtractors();
  }

  /** Returns an empty array of extractors. */
  public static Extractor[] emptyExtractors() {
    // Each call allocates a new zero-length array.
    return new Extractor[0];
  }
}
