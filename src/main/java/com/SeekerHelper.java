/*
 * Static hook taking a TimestampSeeker receiver; its body does nothing.
 */
package com;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;

public final class SeekerHelper {
    public static final void resetSeeker(BinarySearchSeeker.TimestampSeeker $this) {
    }
}
