/*
 * Static counterparts of the VideoRendererEventListener callbacks, each taking the listener as its
 * first argument. Every method body is empty, so a call has no effect and never reaches the
 * listener or reads its other arguments.
 */
package com;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

public final class VideoRendererEventHelper {
   public static void onVideoFrameProcessingOffset(VideoRendererEventListener r, long totalOffsetUs, int frameCount) {
   }

   public static void onVideoDecoderInitialized(VideoRendererEventListener r, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
   }

   /**
    * The older format-change signature without a reuse evaluation; like the newer overload below,
    * it does nothing.
    */
   @Deprecated
   public static void onVideoInputFormatChanged(VideoRendererEventListener r, Format format) {
   }

   /**
    * Overload that also receives the DecoderReuseEvaluation; the evaluation is ignored along with
    * the format.
    */
   public static void onVideoInputFormatChanged(VideoRendererEventListener r, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
   }

   public static void onDroppedFrames(VideoRendererEventListener r, int droppedFrameCount, long elapsedMs) {
   }

   public static void onVideoCodecError(VideoRendererEventListener r, Exception error) {
   }

   /**
    * output is typed as Object, so any rendering target can be passed; it is not inspected.
    */
   public static void onRenderedFirstFrame(VideoRendererEventListener r, Object output, long renderTimeMs) {
   }

   public static void onVideoDecoderReleased(VideoRendererEventListener r, String decoderName) {
   }

   /**
    * The DecoderCounters given here and to onVideoEnabled are not read or kept.
    */
   public static void onVideoDisabled(VideoRendererEventListener r, DecoderCounters counters) {
   }

   public static void onVideoSizeChanged(VideoRendererEventListener r, VideoSize videoSize) {
   }

   public static void onVideoEnabled(VideoRendererEventListener r, DecoderCounters counters) {
   }
}
