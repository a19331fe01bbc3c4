/*
 * Okio Sink that drains a Buffer into a java.io.OutputStream one segment at a time, removing the
 * written bytes from the source buffer as it goes. close, flush and timeout pass straight through
 * to the stream and the given Timeout.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.internal.Util;
import okio.Buffer;
import okio.Segment;
import okio.SegmentPool;
import okio.Sink;
import okio.Timeout;

public final class OutputStreamSink implements Sink {
    public final OutputStream outputStream;
    public final Timeout timeoutLimit;

    public OutputStreamSink(OutputStream out, Timeout timeout) {
        Intrinsics.checkNotNullParameter(out, "out");
        Intrinsics.checkNotNullParameter(timeout, "timeout");
        this.outputStream = out;
        this.timeoutLimit = timeout;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        Intrinsics.checkNotNullParameter(source, "source");
        // Fails if byteCount is negative or larger than the source holds, before anything is
        // written.
        Util.checkOffsetAndCount(source.size(), 0L, byteCount);
        long remaining = byteCount;

        while (remaining > 0) {
            // The deadline and thread interruption are checked before each chunk, so a slow write
            // is cut off only between segments.
            this.timeoutLimit.throwIfReached();
            Segment segment = source.head;
            Intrinsics.checkNotNull(segment);
            // Writes at most what is left in the head segment: with 10000 bytes requested and a
            // full 8192-byte head segment, the first pass writes 8192 and the second writes 1808.
            int toCopy = (int) Math.min(remaining, segment.limit - segment.pos);
            outputStream.write(segment.data, segment.pos, toCopy);
            segment.pos += toCopy;
            long copied = toCopy;
            remaining -= copied;
            // The buffer's size is lowered by hand to match the bytes consumed directly from its
            // segment.
            source.setSize$okio(source.size() - copied);
            // A fully drained segment is unlinked from the buffer and returned to the pool, so the
            // next pass reads from the new head.
            if (segment.pos == segment.limit) {
                source.head = segment.pop();
                SegmentPool.recycle(segment);
            }
        }
    }

    @Override
    public void close() throws IOException {
        outputStream.close();
    }

    @Override
    public void flush() throws IOException {
        outputStream.flush();
    }

    @Override
    public Timeout timeout() {
        return timeoutLimit;
    }

    @Override
    public String toString() {
        return "sink(" + outputStream + ")";
    }
}
