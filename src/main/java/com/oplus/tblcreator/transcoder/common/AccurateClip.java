/*
 * Cuts a time range out of a video file in two ways. clip re-encodes: after checking the range and
 * opening a decoder, it starts DecoderThread, which decodes from the sync frame before the start,
 * drops earlier frames, puts cropped frames into frameBuffer and, on its first output format
 * change, starts EncoderThread. EncoderThread encodes the queued frames into a muxer, then copies
 * the range's source audio and reports completion. The shared state field is 0 at first, 1 once
 * the decoder starts, 2 when decoding ends and 3 when encoding ends, and both threads poll it.
 * fastClip instead copies compressed samples into an MPEG-4 file without decoding.
 */
package com.oplus.tblcreator.transcoder.common;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tblcreator.transcoder.common.util.MediaCodecUtil;
import com.oplus.tblcreator.transcoder.common.util.VideoBufferManager;
import com.oplus.tblcreator.transcoder.common.util.VideoOutputBuffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AccurateClip {
   
   /**
    * Hand-off queue between the threads: DecoderThread adds frames at the tail and EncoderThread
    * polls them from the head. Each clip call creates a new one.
    */
   public VideoBufferManager frameBuffer; // 解码帧缓存池
   /**
    * Volatile because the caller, DecoderThread and EncoderThread all read or write it on
    * different threads. The encoder loop runs while it is at most 2 and finishes the file at 3.
    */
   public volatile int state; // 现有状态

   public long startPosUs; // 开始时间
   public long endPosUs; // 结束时间
   /**
    * Read from the video track. clip clamps endPosUs to it, and it also feeds the encoder's
    * average bitrate estimate.
    */
   public long durationUs; // 视频时长
   /**
    * Decoder output color format that MediaCodecUtil picks for the source mime. clip fails when it
    * is not positive, and the encoder is configured with the same value.
    */
   public int colorFormat;
   /**
    * Counts frames queued to the encoder. Each encoder input timestamp is derived from it, so the
    * output video starts at 0 whatever the source timestamps are.
    */
   public int encodedFrameCount;

   /**
    * Both muxer indices stay -1 until EncoderThread adds the tracks on its first output format
    * change.
    */
   public int muxAudioTrack; // 混合器音频轨道
   public int muxVideoTrack; // 混合器视频轨道
   /**
    * Filled while clip scans the tracks. -1 means there is no such track, which fails clip for
    * video and skips the audio copy for audio.
    */
   public int sourceAudioTrack; // 源音频轨道
   public int sourceVideoTrack; // 源视频轨道

   public String sourcePath; // 视频来源
   public String outputPath; // 输出地址
   public MediaFormat videoFormat;
   public MediaFormat audioFormat;
   public TBLVideoTranscoder.Listener listener; // 监听器

   public AccurateClip() {
      this.colorFormat = 0;
      this.encodedFrameCount = 0;
      this.state = 0;
      this.muxAudioTrack = -1;
      this.muxVideoTrack = -1;
      this.sourceAudioTrack = -1;
      this.sourceVideoTrack = -1;
   }

   /**
    * Checks arguments, probes the tracks and starts the decoder on the calling thread, then
    * returns at once; later results arrive through the listener from the worker threads. For
    * example, startPosUs 5,000,000 with endPosUs 5,000,000 is rejected because the end must be
    * after the start.
    */
   public void clip(String inputPath, String outputPath, long startPosUs, long endPosUs, TBLVideoTranscoder.Listener listener) {
      if (inputPath == null || outputPath == null || startPosUs < 0 || endPosUs <= startPosUs) {
         if (listener != null) {
            listener.onTransformFailed();
         }
         Log.e("TBL_AccurateClip", "illegal input params");
         return;
      }
      this.sourcePath = inputPath;
      this.outputPath = outputPath;
      this.startPosUs = startPosUs;
      this.endPosUs = endPosUs;
      this.listener = listener;
      this.frameBuffer = new VideoBufferManager();
      DecoderThread decoderThread = new DecoderThread();
      decoderThread.extractor = new MediaExtractor();
      boolean success = true;
      try {
         decoderThread.extractor.setDataSource(this.sourcePath);
         // Keeps the last video track and the last audio track found, and fills in the decoder
         // thread's width, height and frameSize along the way.
         int trackIndex = 0;
         while (true) {
            if (trackIndex >= decoderThread.extractor.getTrackCount()) {
               break;
            }
            MediaFormat trackFormat = decoderThread.extractor.getTrackFormat(trackIndex);
            String mime = trackFormat.getString("mime");
            if (mime.startsWith("video/")) {
               this.videoFormat = trackFormat;
               this.sourceVideoTrack = trackIndex;
               int width = this.videoFormat.getInteger("width");
               decoderThread.width = width;
               int height = this.videoFormat.getInteger("height");
               decoderThread.height = height;
               // Bytes for one unpadded frame at 12 bits per pixel; for example, 1920x1080 gives
               // 3,110,400.
               decoderThread.frameSize = (width * height * 3) / 2;
            } else if (mime.startsWith("audio/")) {
               this.audioFormat = trackFormat;
               this.sourceAudioTrack = trackIndex;
            }
            trackIndex++;
         }
         if (this.sourceVideoTrack >= 0) {
            this.durationUs = this.videoFormat.getLong("durationUs");
            // A start past the end of the track fails, while an end past it is clamped. For
            // example, a 10 s video asked for 8–12 s is cut as 8–10 s.
            if (this.startPosUs > this.durationUs) {
               Log.e("TBL_AccurateClip", "illegal startPosUs");
               success = false;
            } else {
               if (this.endPosUs > this.durationUs) {
                  this.endPosUs = this.durationUs;
               }
               decoderThread.extractor.selectTrack(this.sourceVideoTrack);
               // Mode 0 seeks to the sync sample at or before startPosUs, so decoding begins on a
               // keyframe. DecoderThread later drops the frames that come before startPosUs.
               decoderThread.extractor.seekTo(this.startPosUs, 0);
               this.colorFormat = MediaCodecUtil.selectColorFormatForMimeType(this.videoFormat.getString("mime"));
               // Without a usable color format the decoder is never created, so success becomes
               // false and the extractor is released below.
               if (this.colorFormat > 0) {
                  this.videoFormat.setInteger("color-format", this.colorFormat);
                  decoderThread.decoder = MediaCodec.createDecoderByType(this.videoFormat.getString("mime"));
                  decoderThread.decoder.configure(this.videoFormat, null, null, 0);
                  decoderThread.decoder.start();
                  this.state = 1;
               } else {
                  Log.e("TBL_AccurateClip", "failed to match color format");
                  success = false;
               }
            }
         } else {
            success = false;
         }
      } catch (IOException e) {
         LogTextBuilderUtils.logIoError(e, LogTextBuilderUtils.newStringBuilder("initCodecAndExtractor exception:"), "TBL_AccurateClip");
         success = false;
      }
      // A failure releases only the extractor, because the decoder is created in the last step
      // before success. The listener is told on the calling thread.
      if (!success) {
         decoderThread.extractor.release();
         if (this.listener != null) {
            this.listener.onTransformFailed();
            return;
         }
         return;
      }
      // From here on the extractor and decoder belong to DecoderThread, which releases them once
      // it sees state 2 or higher.
      decoderThread.start();
      Log.d("TBL_AccurateClip", "start clip");
   }

   /**
    * Clips without re-encoding. Returns true once the file is written, and false for bad
    * arguments, an unreadable source or a file with no video track. The cut begins at the sync
    * sample at or before startPosUs, so it may start early, and sample timestamps are copied
    * unchanged.
    */
   public boolean fastClip(String inputPath, String outputPath, long startPosUs, long endPosUs) {
      if (inputPath == null || outputPath == null || startPosUs < 0 || endPosUs <= startPosUs) {
         Log.e("TBL_AccurateClip", "illegal input params");
         return false;
      }
      MediaMuxer mediaMuxer = null;
      MediaExtractor mediaExtractor = null;
      try {
         // Output format 0 is MPEG-4. The muxer is built before the extractor, so on failure
         // either one may need releasing.
         mediaMuxer = new MediaMuxer(outputPath, 0);
         mediaExtractor = new MediaExtractor();
         mediaExtractor.setDataSource(inputPath);
         
      } catch (IOException e) {
         LogTextBuilderUtils.logIoError(e, LogTextBuilderUtils.newStringBuilder("setDataSource exception:"), "TBL_AccurateClip");
         if (mediaExtractor != null) {
            mediaExtractor.release();
         }
         if (mediaMuxer != null) {
            mediaMuxer.release();
         }
         return false;
      }
      int videoTrack = -1;
      int audioTrack = -1;
      int muxVideoTrack = -1;
      int muxAudioTrack = -1;
      // Every video and audio track gets a muxer track, because tracks can only be added before
      // start. Only the last track of each kind is remembered and copied.
      for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
         MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
         String mime = trackFormat.getString("mime");
         if (mime.startsWith("video")) {
            muxVideoTrack = mediaMuxer.addTrack(trackFormat);
            mediaMuxer.setOrientationHint(trackFormat.getInteger("rotation-degrees", 0));
            videoTrack = i;
         } else if (mime.startsWith("audio")) {
            muxAudioTrack = mediaMuxer.addTrack(trackFormat);
            audioTrack = i;
         }
      }
      if (videoTrack < 0) {
         mediaMuxer.release();
         mediaExtractor.release();
         return false;
      }
      mediaMuxer.start();
      // 选择视频源轨
      mediaExtractor.selectTrack(videoTrack);
      mediaExtractor.seekTo(startPosUs, 0);
      // 获取视频的实际开始时间
      long sampleTime = mediaExtractor.getSampleTime();
      // 剪切
      copySamples(mediaExtractor, mediaMuxer, videoTrack, muxVideoTrack, endPosUs);
      // Video is copied in full before audio. Because the same extractor is reused, the video
      // track is unselected first so that the audio pass reads only audio samples.
      mediaExtractor.unselectTrack(videoTrack);
      if (audioTrack >= 0) {
         mediaExtractor.selectTrack(audioTrack);
         // Audio seeks with mode 2 (closest sync) to the time of the first copied video sample,
         // not to startPosUs, so both streams begin together. For example, a start of 3.2 s with a
         // keyframe at 3.0 s starts the audio near 3.0 s.
         mediaExtractor.seekTo(sampleTime, 2);
         copySamples(mediaExtractor, mediaMuxer, audioTrack, muxAudioTrack, endPosUs);
         mediaExtractor.unselectTrack(audioTrack);
      }
      mediaMuxer.stop();
      mediaMuxer.release();
      mediaExtractor.release();
      return true;
   }
   /**
    * Writes compressed samples from the extractor's current position until the track runs out or a
    * sample's time passes endPosUs; a sample exactly at endPosUs is still written. The caller must
    * have selected and positioned the track and started the muxer. A negative index on either side
    * writes nothing, and each sample must fit in the 10,000,000-byte buffer.
    */
   @SuppressLint("WrongConstant")
   public final void copySamples(MediaExtractor extractor, MediaMuxer muxer, int inputTrack, int outputTrack, long endPosUs) {
      ByteBuffer sampleBuffer = ByteBuffer.allocate(10000000);
      // 采样信息
      MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
      if (inputTrack < 0 || outputTrack < 0) {
         return;
      }
      while (true) {
         // 读取采样数据
         int readSampleData = extractor.readSampleData(sampleBuffer, 0);
         // 采样时间戳
         long sampleTime = extractor.getSampleTime();
         // 采样标志
         extractor.getSampleFlags();
         if (readSampleData <= 0 || sampleTime > endPosUs) {
            return;
         }
         // 采样偏移
         bufferInfo.offset = 0;
         // 采样大小
         bufferInfo.size = readSampleData;
         // flag
         bufferInfo.flags = extractor.getSampleFlags();
         // 存储的时间戳
         bufferInfo.presentationTimeUs = sampleTime;
         // 将采样写入混合器
         muxer.writeSampleData(outputTrack, sampleBuffer, bufferInfo);
         // 前进到下一个采样
         extractor.advance();
      }
   }

   /**
    * Feeds source samples into the decoder and turns its output into cropped, tightly packed
    * frames in frameBuffer. The loop pauses while more than 10 frames are waiting, which bounds
    * memory. It checks for state 2 or higher only when the buffer is not full, and at that point
    * releases its extractor and decoder.
    */
   public class DecoderThread extends Thread {
      public int width;
      public int height;
      /**
       * Row stride and plane height of the decoder output, read at each output format change. They
       * fall back to width and height when the format leaves them out.
       */
      public int stride;
      public int sliceHeight;
      public int frameSize;
      public MediaExtractor extractor;
      public MediaCodec decoder;
      public MediaCodec.BufferInfo bufferInfo;

      
      public DecoderThread() {
         this.width = 0;
         this.height = 0;
         this.stride = 0;
         this.sliceHeight = 0;
         this.frameSize = 0;
         this.extractor = null;
         this.decoder = null;
         this.bufferInfo = new MediaCodec.BufferInfo();
      }

      @Override // java.lang.Runnable, java.lang.Thread
      public void run() {
         boolean encoderStarted = false;

         while (!Thread.interrupted()) {
            if (AccurateClip.this.frameBuffer.getBufferSize() > 10) {
               try {
                  Thread.sleep(5L);
               } catch (InterruptedException e) {
                  Log.e("TBL_AccurateClip", LogTextBuilderUtils.newStringBuilder("thread.sleep exception:").append(e.getMessage()).toString());
               }
            } else if (AccurateClip.this.state >= 2) {
               this.extractor.release();
               this.decoder.release();
               return;
            } else {
               // Both dequeue calls wait up to 10 ms, so each pass of the loop feeds at most one
               // sample and takes at most one frame.
               int dequeueInputBuffer = this.decoder.dequeueInputBuffer(10000L);
               if (dequeueInputBuffer >= 0) {
                  ByteBuffer inputBuffer = this.decoder.getInputBuffer(dequeueInputBuffer);
                  
                  int readSampleData = this.extractor.readSampleData(inputBuffer, 0);
                  if (readSampleData > 0) {
                     this.decoder.queueInputBuffer(dequeueInputBuffer, 0, readSampleData, this.extractor.getSampleTime(), this.extractor.getSampleFlags());
                     // The sample at or past endPosUs is still queued, and end of stream follows
                     // it. If queueEosToCodec returns false, state jumps to 2 and the threads wind
                     // down.
                     if (this.extractor.getSampleTime() >= AccurateClip.this.endPosUs) {
                        if (!MediaCodecUtil.queueEosToCodec(this.decoder)) {
                           AccurateClip.this.state = 2;
                        }
                        Log.d("TBL_AccurateClip", "queue EOS to decoder");
                     }
                  } else {
                     // An empty read means the track is exhausted, so end of stream is queued here
                     // too.
                     if (!MediaCodecUtil.queueEosToCodec(this.decoder)) {
                        AccurateClip.this.state = 2;
                     }
                     Log.d("TBL_AccurateClip", "queue EOS to decoder");
                  }
                  this.extractor.advance();
               }
               int dequeueOutputBuffer = this.decoder.dequeueOutputBuffer(this.bufferInfo, 10000L);
               // -2 is INFO_OUTPUT_FORMAT_CHANGED. -1 means try again later and skips the frame
               // branch.
               if (dequeueOutputBuffer == -2) {
                  
                  MediaFormat outputFormat = this.decoder.getOutputFormat();
                  this.stride = outputFormat.containsKey("stride") ? outputFormat.getInteger("stride") : outputFormat.getInteger("width");
                  this.sliceHeight = outputFormat.containsKey("slice-height") ? outputFormat.getInteger("slice-height") : outputFormat.getInteger("height");
                
                  // EncoderThread is started only once, on the first format change, after the
                  // decoder has reported its real output format.
                  if (!encoderStarted) {
                     encoderStarted = true;
                     (new EncoderThread()).start();
                  }
               } else if (dequeueOutputBuffer != -1) {
                  if (this.bufferInfo.size > 0) {
                     // Frames decoded from the earlier keyframe but timed before startPosUs are
                     // dropped here, so the output starts at the first frame at or after
                     // startPosUs. Their buffers are still released below.
                     if (this.bufferInfo.presentationTimeUs >= AccurateClip.this.startPosUs) {
                        VideoOutputBuffer videoOutputBuffer = new VideoOutputBuffer();
                        ByteBuffer outputBuffer = this.decoder.getOutputBuffer(dequeueOutputBuffer);
                        // 设置指针起始位置
                        ((Buffer) outputBuffer).position(this.bufferInfo.offset);
                        // 设置指针界限
                        ((Buffer) outputBuffer).limit(this.bufferInfo.offset + this.bufferInfo.size);
                        byte[] frameData = new byte[outputBuffer.limit()];
                        byte[] croppedData = new byte[this.frameSize];
                        // 将输出数据读取到字节数组
                        outputBuffer.get(frameData);
                        // Padding exists when stride or slice height exceeds the visible size. For
                        // example, 1920x1080 decoded with slice height 1088 goes through
                        // yuvDataCrop, while matching sizes copy frameSize bytes directly.
                        if (this.width * this.height != this.stride * this.sliceHeight) {
                           MediaCodecUtil.yuvDataCrop(frameData, croppedData, this.width, this.height, this.stride, this.sliceHeight);
                        } else {
                           System.arraycopy(frameData, 0, croppedData, 0, this.frameSize);
                        }
                        videoOutputBuffer.byteBuffer = ByteBuffer.allocate(this.frameSize);
                        System.arraycopy(croppedData, 0, videoOutputBuffer.byteBuffer.array(), 0, croppedData.length);
                        videoOutputBuffer.pts = this.bufferInfo.presentationTimeUs;
                        // End of stream is queued to the encoder once by EncoderThread, never with a frame.
                        videoOutputBuffer.flag = this.bufferInfo.flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                        videoOutputBuffer.bufferSize = this.frameSize;
                        // 添加到缓存区
                        AccurateClip.this.frameBuffer.addLast(videoOutputBuffer);
                        if (AccurateClip.this.listener != null) {
                           // Progress is the frame's position within the range. With start 2 s and
                           // end 7 s, a frame at 4.5 s reports 0.5.
                           AccurateClip.this.listener.onTransformProgress(((float) (videoOutputBuffer.pts - AccurateClip.this.startPosUs)) / ((float) (AccurateClip.this.endPosUs - AccurateClip.this.startPosUs)));
                        }
                     }
                  }
                  this.decoder.releaseOutputBuffer(dequeueOutputBuffer, false);
                  // Flag 4 is end of stream. Once the decoder emits it, state 2 tells
                  // EncoderThread to finish and tells this loop to release its codec.
                  if ((this.bufferInfo.flags & 4) != 0) {
                     AccurateClip.this.state = 2;
                     Log.d("TBL_AccurateClip", "decoder output end");
                  }
               }
            }
         }
      }
   }

   /**
    * Encodes frames from frameBuffer into the output file, then copies the source audio. It
    * configures an encoder from the source video format, keeping HEVC for HEVC sources and using
    * AVC for everything else. If the encoder or muxer cannot be created, it reports
    * onTransformFailed and ends.
    */
   public class EncoderThread extends Thread {
      public int frameRate;
      public MediaCodec encoder;
      public MediaMuxer muxer;
      public boolean muxerStarted = false;
      public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
      public int inputIndex;
      public int outputIndex;

      @Override // java.lang.Runnable, java.lang.Thread
      public void run() {
         int width = AccurateClip.this.videoFormat.getInteger("width");
         int height = AccurateClip.this.videoFormat.getInteger("height");
         // Defaults to 30 when the source format has no frame rate. The value also sets the
         // spacing of encoder timestamps.
         this.frameRate = AccurateClip.this.videoFormat.getInteger("frame-rate", 30);
         //设置编码格式
         String sourceMime = AccurateClip.this.videoFormat.getString("mime");
         String encoderMime = MediaFormat.MIMETYPE_VIDEO_HEVC;
         if (!sourceMime.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
            encoderMime = MediaFormat.MIMETYPE_VIDEO_AVC;
         }
         MediaFormat encoderFormat = MediaFormat.createVideoFormat(encoderMime, width, height);
         // 帧率
         encoderFormat.setInteger("frame-rate", this.frameRate);
         encoderFormat.setString("language", AccurateClip.this.videoFormat.getString("language", "ENG"));
         // 视频旋转度
         encoderFormat.setInteger("rotation-degrees", AccurateClip.this.videoFormat.getInteger("rotation-degrees", 0));
         encoderFormat.setInteger("max-input-size", AccurateClip.this.videoFormat.getInteger("max-input-size", 0));
         encoderFormat.setInteger("level", AccurateClip.this.videoFormat.getInteger("level", 0));
         encoderFormat.setInteger("track-id", AccurateClip.this.videoFormat.getInteger("track-id", 0));
         encoderFormat.setInteger("color-transfer", AccurateClip.this.videoFormat.getInteger("color-transfer", 0));
         encoderFormat.setInteger("color-range", AccurateClip.this.videoFormat.getInteger("color-range", 0));
         // MediaCodecUtil estimates the bitrate from the source file and its duration. The
         // keyframe interval is 1 second.
         encoderFormat.setInteger("bitrate", MediaCodecUtil.getVideoAverageBitrate(AccurateClip.this.sourcePath, AccurateClip.this.durationUs));
         encoderFormat.setInteger("color-format", AccurateClip.this.colorFormat);
         encoderFormat.setInteger("i-frame-interval", 1);
         encoderFormat.setInteger("profile", AccurateClip.this.videoFormat.getInteger("profile"));
         encoderFormat.setInteger("color-standard", AccurateClip.this.videoFormat.getInteger("color-standard", 0));
         try {
            this.encoder = MediaCodec.createEncoderByType(encoderMime);
         } catch (IOException e) {
            LogTextBuilderUtils.logIoError(e, LogTextBuilderUtils.newStringBuilder("createEncoderByType exception:"), "TBL_AccurateClip");
            if (AccurateClip.this.listener != null) {
               AccurateClip.this.listener.onTransformFailed();
            }
            return;
         }
         // Flag 1 is CONFIGURE_FLAG_ENCODE.
         this.encoder.configure(encoderFormat, null, null, 1);
         this.encoder.start();
         try {
            // Output is MPEG-4 with the source rotation. No track is added yet, because the
            // encoder's output format is unknown until it reports a format change.
            this.muxer = new MediaMuxer(AccurateClip.this.outputPath, 0);
            this.muxer.setOrientationHint(AccurateClip.this.videoFormat.getInteger("rotation-degrees", 0));
            MediaCodecUtil.setupMetaData(AccurateClip.this.sourcePath, this.muxer);
         } catch (IOException e) {
            LogTextBuilderUtils.logIoError(e, LogTextBuilderUtils.newStringBuilder("MediaMuxer exception:"), "TBL_AccurateClip");
            if (this.muxer != null) {
               this.muxer.release();
            }
            this.encoder.release();
            if (AccurateClip.this.listener != null) {
               AccurateClip.this.listener.onTransformFailed();
            }
            return;
         }
         boolean eosQueued = false;
         while (!Thread.interrupted()) {
            // While state is at most 2, each pass feeds one buffered frame. With an empty buffer
            // it waits while decoding is still running (state below 2), or queues end of stream
            // exactly once after decoding has ended (state 2).
            if (AccurateClip.this.state <= 2) {
               if (AccurateClip.this.frameBuffer.getBufferSize() > 0) {
                  this.inputIndex = this.encoder.dequeueInputBuffer(10000L);
                  if (this.inputIndex >= 0) {
                     ByteBuffer inputBuffer = this.encoder.getInputBuffer(this.inputIndex);
                     // 获取缓存队列第一个缓存
                     VideoOutputBuffer frame = AccurateClip.this.frameBuffer.pollFirst();
                     if (frame != null) {
                        // 设置指针起始位置
                        ((Buffer) frame.byteBuffer).position(0);
                        // 设置指针界限
                        ((Buffer) frame.byteBuffer).limit(frame.bufferSize);
                        // 数据添加buffer
                        inputBuffer.put(frame.byteBuffer);
                        // Timestamps are rebuilt from the frame count instead of the source. At 30
                        // fps the step is 1,000,000 / 30 = 33,333 µs, so the fourth frame (count
                        // 3) gets 99,999 µs.
                        this.encoder.queueInputBuffer(this.inputIndex, 0, frame.byteBuffer.limit(), 1000000L / this.frameRate * AccurateClip.this.encodedFrameCount++, frame.flag);
                     }
                  }
               } else if (AccurateClip.this.state < 2) {
                  try {
                     Thread.sleep(5L);
                  } catch (InterruptedException e) {
                     Log.e("TBL_AccurateClip", LogTextBuilderUtils.newStringBuilder("thread.sleep exception:").append(e.getMessage()).toString());
                  }
               } else if (!eosQueued) {
                  eosQueued = true;
                  if (!MediaCodecUtil.queueEosToCodec(this.encoder)) {
                     AccurateClip.this.state = 3;
                  }
                  Log.d("TBL_AccurateClip", "encoder input EOS");
               }
               this.outputIndex = this.encoder.dequeueOutputBuffer(this.bufferInfo, 10000L);
               if (this.outputIndex == -2) {
                  // Both tracks are added on the first format change, because MediaMuxer accepts
                  // tracks only before start and the encoder's format is only known at this point.
                  if (!this.muxerStarted) {
                     this.muxerStarted = true;
                     AccurateClip.this.muxVideoTrack = this.muxer.addTrack(this.encoder.getOutputFormat());
                     if (AccurateClip.this.audioFormat != null) {
                        AccurateClip.this.muxAudioTrack = this.muxer.addTrack(AccurateClip.this.audioFormat);
                     }
                     this.muxer.start();
                  }
               } else if (this.outputIndex != -1) {
                  ByteBuffer outputBuffer = this.encoder.getOutputBuffer(this.outputIndex);
                  this.muxer.writeSampleData(AccurateClip.this.muxVideoTrack, outputBuffer, this.bufferInfo);
                  this.encoder.releaseOutputBuffer(this.outputIndex, false);
                  // An output buffer whose flags are exactly end of stream moves state to 3, which
                  // leaves the encoding branch for the finishing step.
                  if (this.bufferInfo.flags == 4) {
                     AccurateClip.this.state = 3;
                     Log.d("TBL_AccurateClip", "encoder output end");
                  }
               }
            } else if (AccurateClip.this.state == 3) {
               if (AccurateClip.this.sourceAudioTrack >= 0 && this.muxerStarted) {
                  MediaExtractor mediaExtractor = new MediaExtractor();
                  try {
                     mediaExtractor.setDataSource(AccurateClip.this.sourcePath);
                  } catch (IOException e) {
                     LogTextBuilderUtils.logIoError(e, LogTextBuilderUtils.newStringBuilder("setDataSource exception:"), "TBL_AccurateClip");
                  }
                  mediaExtractor.selectTrack(AccurateClip.this.sourceAudioTrack);
                  // The closest-sync seek can land before startPosUs, so earlier samples are
                  // skipped below. Unlike copySamples, a sample exactly at endPosUs is left out.
                  mediaExtractor.seekTo(AccurateClip.this.startPosUs, 2);
                  MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                  ByteBuffer sampleBuffer = ByteBuffer.allocate(10000000);
                  while (true) {
                     int readSampleData = mediaExtractor.readSampleData(sampleBuffer, 0);
                     if (readSampleData <= 0 || mediaExtractor.getSampleTime() >= AccurateClip.this.endPosUs) {
                        break;
                     }
                     if (mediaExtractor.getSampleTime() < AccurateClip.this.startPosUs) {
                        mediaExtractor.advance();
                        continue;
                     }
                     bufferInfo.offset = 0;
                     bufferInfo.size = readSampleData;
                     bufferInfo.flags = mediaExtractor.getSampleFlags();
                     // Shifting by startPosUs makes the audio start near 0, like the re-timed
                     // video. For example, a sample at 5.02 s in a clip from 5 s is written at
                     // 20,000 µs.
                     bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime() - AccurateClip.this.startPosUs;
                     this.muxer.writeSampleData(AccurateClip.this.muxAudioTrack, sampleBuffer, bufferInfo);
                     mediaExtractor.advance();
                  }
                  mediaExtractor.release();
               }
               // The encoder is released before the muxer stops. onTransformCompleted is sent only
               // after the file is finished.
               this.encoder.release();
               this.muxer.stop();
               this.muxer.release();
               if (AccurateClip.this.listener != null) {
                  AccurateClip.this.listener.onTransformCompleted();
               }
               Log.d("TBL_AccurateClip", "accurate clip finished");
               return;
            }
         }
      }

      public EncoderThread() {
      }
   }
}
