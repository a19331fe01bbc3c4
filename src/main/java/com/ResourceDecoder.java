package com;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * Decodes a source of type {@code T} into a resource holding {@code Z}.
 *
 * @param <T> The type of the input data for the decoder.
 * @param <Z> The type of the decoded resource data.
 */
public interface ResourceDecoder<T, Z> {
  /**
   * Returns true if this decoder can decode the given source.
   *
   * @param source The data to decode.
   * @param options Options for this decode.
   * @throws IOException if the source cannot be read.
   */
  boolean handles(T source, Options options) throws IOException;

  /**
   * Returns a resource containing the decoded result.
   *
   * @param width The requested width of the resource.
   * @param height The requested height of the resource.
   * @throws IOException if the data cannot be decoded.
   */
  Resource<Z> decode(T source, int width, int height, Options options)
      throws IOException;
}
