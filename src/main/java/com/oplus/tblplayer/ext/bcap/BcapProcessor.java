/*
 * Java side of a native audio processor that runs in either capture-analysis or post-enhancement
 * mode, fixed at creation through the two factory methods. The native instance handle is produced
 * by init, and a camera-facing choice made before init is stored and applied once the handle
 * exists. Latency queries pass a mode constant as the feature argument to the native
 * getFrameLatency, and finalize asks native code to destroy the instance.
 */
package com.oplus.tblplayer.ext.bcap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CommonUtils2;

import java.nio.ByteBuffer;

public final class BcapProcessor {

  private static final int BCAP_MODE_CAPTURE_ANALYSIS = 2;
  private static final int BCAP_MODE_POST_ENHANCEMENT = 3;
  private final int mode;
  private boolean dumpMetadata = false;
  private boolean dumpAudio = false;
  private long nativeInstance;
  private boolean isSelfieCamera;

  private BcapProcessor(int mode) {
    this.mode = mode;
  }

  @NonNull
  public static BcapProcessor createAnalyzer() {
    // Both factories throw instead of returning a processor when BcapLibrary reports the native
    // libraries unavailable.
    if (BcapLibrary.isAvailable()) {
      return new BcapProcessor(BCAP_MODE_CAPTURE_ANALYSIS);
    }

    throw new IllegalStateException("Failed to load native bcap libraries.");
  }

  @NonNull
  public static BcapProcessor createPostProcessor() {
    if (BcapLibrary.isAvailable()) {
      return new BcapProcessor(BCAP_MODE_POST_ENHANCEMENT);
    }

    throw new IllegalStateException("Failed to load native bcap libraries.");
  }

  private int getBcapFrameLatency(int bcapFeature) {
    return getFrameLatency(bcapFeature);
  }

  @Override
  public void finalize() {
    nativeDestroy();
  }

  public native int estimateSummaryLen();

  public native void enableMetaLog(boolean enable);

  public native void enablePostEnhance(boolean enable);

  public native int getFrameLatency(int bcapFeature);

  public int getMode() {
    return mode;
  }

  public void init(int sampleRate, int channelCount) {
    // Only 48000 or 44100 Hz with exactly two channels are accepted, e.g. 44100 Hz mono throws
    // with the rate and channel count in the message; the stored selfie flag is pushed to the new
    // native instance right after creation.
    if ((sampleRate == 48000 || sampleRate == 44100) && channelCount == 2) {
      nativeInstance = nativeInit(mode, sampleRate, channelCount, dumpMetadata, dumpAudio);
      setSelfie(isSelfieCamera);
    } else {
      String message =
          CommonUtils2.joinWithIndices("Unsupported audio config: rate ", sampleRate, " channel ",
              channelCount);
      throw new IllegalStateException(message);
    }
  }

  public native void nativeDestroy();

  private native long nativeInit(
      int mode, int sampleRate, int channel, boolean dumpMetadata, boolean dumpAudio);

  /**
   * Passes BCAP_MODE_POST_ENHANCEMENT (3) as the feature whatever mode this processor was created
   * with; preAnalyzeLatencyFrames likewise passes 2.
   */
  public int postProcessLatencyFrames() {
    return getBcapFrameLatency(BCAP_MODE_POST_ENHANCEMENT);
  }

  public native int postEnhancePrepare(
      @NonNull ByteBuffer bcap, int bcapFramePosition, int bcapFrameLimit, long streamOffsetUs);

  public native int postEnhanceProcess(
      long frameTimeUs,
      @NonNull ByteBuffer audio,
      int audioFramePosition,
      int audioFrameLimit,
      @Nullable ByteBuffer bcap,
      int bcapFramePosition,
      int bcapFrameLimit);

  public int preAnalyzeLatencyFrames() {
    return getBcapFrameLatency(BCAP_MODE_CAPTURE_ANALYSIS);
  }

  public native int preAnalyze(
      long frameTimeUs,
      @NonNull ByteBuffer audio,
      int audioFramePosition,
      int audioFrameLimit,
      @NonNull ByteBuffer bcap,
      int bcapPosition);

  public native int preSummarize(@NonNull ByteBuffer buffer, int bufferLimit);

  public native void reset();

  private native void setSelfie(boolean isSelfie);

  public void setCameraFacing(boolean selfie) {
    isSelfieCamera = selfie;
    // Before init the handle is still 0, so the flag is only stored and later applied by init.
    if (nativeInstance != 0) {
      setSelfie(selfie);
    }
  }

  public native void setEncodeDelayFrames(int delayFrames);

  public void setProcessEncodeDelayFrames(int delayFrames) {
    setEncodeDelayFrames(delayFrames);
  }
}
