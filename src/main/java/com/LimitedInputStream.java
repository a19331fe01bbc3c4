/*
 * Input stream wrapper where mark(n) caps reads and skips at n bytes, after which end of stream is
 * reported; reset lifts the cap. Every read and skip passes through clampToLimit, and consume then
 * shrinks the cap by what was used.
 */
package com;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {
  // Bytes still allowed since the last mark, or Integer.MIN_VALUE when no limit is set.
  public int remainingLimit = Integer.MIN_VALUE;

  public LimitedInputStream(InputStream in) {
    super(in);
  }

  /**
   * Returns the wrapped stream's available byte count, capped at the remaining limit when one is
   * set.
   */
  @Override
  public int available() throws IOException {
    return remainingLimit == Integer.MIN_VALUE
        ? super.available()
        : Math.min(remainingLimit, super.available());
  }

  @Override
  public synchronized void mark(int readlimit) {
    super.mark(readlimit);
    remainingLimit = readlimit;
  }

  @Override
  public int read() throws IOException {
    // At a spent limit this returns -1 without touching the wrapped stream.
    if (clampToLimit(1) == -1) {
      return -1;
    }

    int result = super.read();
    consume(1);
    return result;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    remainingLimit = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    long cappedCount = clampToLimit(byteCount);
    if (cappedCount == -1) {
      // A spent limit makes skip report 0 bytes skipped rather than -1.
      return 0;
    }

    long result = super.skip(cappedCount);
    consume(result);
    return result;
  }

  public final void consume(long byteCount) {
    // A -1 from a read at end of stream is not subtracted.
    if (remainingLimit == Integer.MIN_VALUE || byteCount == -1) {
      return;
    }
    remainingLimit = (int) (remainingLimit - byteCount);
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    long cappedCount = clampToLimit(byteCount);
    if (cappedCount == -1) {
      return -1;
    }

    int result = super.read(buffer, byteOffset, (int) cappedCount);
    consume(result);
    return result;
  }

  /**
   * With 10 bytes left a request for 4096 becomes 10; at 0 left it returns -1; with no mark the
   * request passes through.
   */
  public final long clampToLimit(long byteCount) {
    return remainingLimit == 0
        ? -1
        : (remainingLimit == Integer.MIN_VALUE ? byteCount : Math.min(remainingLimit, byteCount));
  }
}
