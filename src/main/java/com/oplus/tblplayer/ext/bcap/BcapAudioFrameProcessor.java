/*
 * Keeps one post-enhancement BcapProcessor plus an enable flag and forwards audio frames to it.
 * Until initBcapProcessorIfNecessary succeeds both feed methods do nothing, while
 * postProcessLatencyFrames and resetBcapProcessor require it to have run. The enable flag is
 * applied to each newly created processor.
 */
package com.oplus.tblplayer.ext.bcap;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbl.exoplayer2.Format;
import com.oplus.tblplayer.utils.LogUtil;
import com.oplus.tblplayer.utils.MetadataFrameEntry;

import java.nio.ByteBuffer;

public final class BcapAudioFrameProcessor {
  public static final String TAG = "BcapAudioFrameProcessor";

  private BcapProcessor bcapProcessor;
  private boolean bcapProcessorEnabled;
  private int droppedFramesAfterBcapReset = 0;

  public BcapAudioFrameProcessor(boolean postEnhanceEnabled) {
    bcapProcessorEnabled = postEnhanceEnabled;
    bcapProcessor = null;
  }

  /**
   * Takes effect immediately on an existing processor and is also stored so a processor created
   * later starts in the same state.
   */
  public void enablePostEnhance(boolean enable) {
    LogUtil.d(TAG, "enablePostEnhance: " + enable);

    if (bcapProcessor != null) {
      bcapProcessor.enablePostEnhance(enable);
    }

    bcapProcessorEnabled = enable;
  }

  /**
   * Timestamps passed on are relative to the stream offset: a frame at 1,000,000 us with offset
   * 200,000 us goes in as 800,000 us. No metadata buffer is given, so the bcap arguments are null
   * and 0.
   */
  public void feedProcessorWithAudioOnly(
      ByteBuffer audioBuffer, long frameTimeUs, long streamOffsetUs) {
    if (bcapProcessor != null) {
      bcapProcessor.postEnhanceProcess(
          frameTimeUs - streamOffsetUs,
          audioBuffer,
          audioBuffer.position(),
          audioBuffer.limit(),
          null,
          0,
          0);
    }
  }

  /**
   * Like the audio-only feed but also passes the metadata frame's bytes between its position and
   * limit; bcap2 must be non-null once a processor exists.
   */
  public void feedProcessorWithBcapAudio(
      ByteBuffer audioBuffer, long frameTimeUs, MetadataFrameEntry bcap2, long streamOffsetUs) {
    if (bcapProcessor != null) {
      bcapProcessor.postEnhanceProcess(
          frameTimeUs - streamOffsetUs,
          audioBuffer,
          audioBuffer.position(),
          audioBuffer.limit(),
          bcap2.getData(),
          bcap2.getData().position(),
          bcap2.getData().limit());
    }
  }

  public BcapProcessor getBcapProcessor() {
    return bcapProcessor;
  }

  public boolean getBcapProcessorEabled() {
    return bcapProcessorEnabled;
  }

  public int getDroppedFramesAfterBcapReset() {
    return droppedFramesAfterBcapReset;
  }

  public void initBcapProcessorIfNecessary(
      Format audioFormat, MetadataFrameEntry selectedMetadata) {
    // An existing processor only triggers an error log; the method still builds a new one and
    // replaces it.
    if (bcapProcessor != null) {
      LogUtil.e(TAG, "bcap instance already initialized, try to call reset() instead!");
    }

    if (audioFormat == null) {

      throw new IllegalStateException("Audio format is unknown while trying to init BCAP!");
    }

    // init comes before postEnhancePrepare and throws for anything but 44100 or 48000 Hz stereo;
    // the processor is stored and the dropped-frame count zeroed only after both succeed.
    BcapProcessor newBcapProcessor = BcapProcessor.createPostProcessor();
    if (selectedMetadata != null) {
      newBcapProcessor.init(audioFormat.sampleRate, audioFormat.channelCount);
      newBcapProcessor.postEnhancePrepare(
          selectedMetadata.getData(),
          selectedMetadata.getData().position(),
          selectedMetadata.getData().limit(),
          audioFormat.firstSampleOffsetUs);
      LogUtil.d(TAG,
          LogTextBuilderUtils.newLogBuilder("postEnhancePrepare bcp2 position: ").append(selectedMetadata.getData().position()).toString());
    } else {

      throw new IllegalStateException("BCP2 frame is not available!");
    }

    newBcapProcessor.enablePostEnhance(bcapProcessorEnabled);
    bcapProcessor = newBcapProcessor;
    droppedFramesAfterBcapReset = 0;
  }

  public int postProcessLatencyFrames() {
    return bcapProcessor.postProcessLatencyFrames();
  }

  public void resetBcapProcessor() {
    bcapProcessor.reset();
  }

  public void setDroppedFramesAfterBcapReset(int droppedFrames) {
    droppedFramesAfterBcapReset = droppedFrames;
  }
}
