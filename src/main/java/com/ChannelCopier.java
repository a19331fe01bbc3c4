/*
 * Copies all data a readable channel yields into a file channel, syncs the file's content to
 * storage, and closes both channels whether the copy succeeds or throws.
 */
package com;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class ChannelCopier {

    @SuppressLint("LambdaLast")
    public static void copyChannel(ReadableByteChannel from, final FileChannel to) throws IOException {
        try {
            // Above API 23 the file channel pulls the data itself from position 0; older levels
            // copy through stream wrappers in 4096-byte chunks.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                to.transferFrom(from, 0, Long.MAX_VALUE);
            } else {
                InputStream is = Channels.newInputStream(from);
                final OutputStream os = Channels.newOutputStream(to);
                byte[] buffer = new byte[4096];
                int count;
                // The loop ends on a read of 0 or on -1 at end of stream.
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }
            }
            // force(false) syncs file content but not metadata.
            to.force(false);
        } finally {
            from.close();
            to.close();
        }
    }
}
