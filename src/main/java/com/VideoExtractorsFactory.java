/*
 * ExoPlayer extractor factory that hands both creation paths to ExtractorUtils2; the URI variant
 * passes this factory along with the URI and response headers.
 */
package com;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.Map;

public final class VideoExtractorsFactory implements ExtractorsFactory {
   @Override
   public final Extractor[] createExtractors() {
      return ExtractorUtils2.emptyExtractors();
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
      return ExtractorUtils2.createExtractors(this, uri, responseHeaders);
   }
}
