/*
 * Decodes the first video track of a file on a background thread and renders a thinned-out subset
 * of its frames onto an OutputSurface. The caller builds a VideoFrameRetriever, calls
 * startRetrieveFrames once, and may then pause or cancel the running VideoFrameDecodeThread
 * through its volatile flags. The thread feeds samples from a MediaExtractor into a MediaCodec
 * decoder, renders every n-th decoded frame, and reports the outcome through the listener given at
 * construction.
 */
package com.oplus.tblcreator.transcoder.common.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tblcreator.transcoder.common.TBLVideoTranscoder;
import com.oplus.tblcreator.transcoder.common.engine.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoFrameRetriever {
    private static final String TAG = "VideoFrameRetriever";

    public int frameCount = 10;
    public int width = 712;
    public int height = 400;
    public String sourcePath = null;

    /**
     * Set once by startRetrieveFrames; cancel and pause require it to be non-null, and a second
     * start is rejected because it is no longer null.
     */
    public VideoFrameDecodeThread retrieverThread = null;
    public TBLVideoTranscoder.VideoFrameRetrieveListener listener = null;

    public enum FrameType {
        BITMAP
    }

    /**
     * Invalid counts or sizes are reported at once through onRetrieveFailed, yet the values are
     * still stored and the object can still be started; run then exits silently on the same check.
     */
    public VideoFrameRetriever(
            String sourcePath, int frameCount, int width, int height, FrameType type,
            TBLVideoTranscoder.VideoFrameRetrieveListener listener) {
        if (frameCount <= 0 || width <= 0 || height <= 0) {
            if (listener != null) listener.onRetrieveFailed();
        }
        this.listener = listener;
        this.frameCount = frameCount;
        this.width = width;
        this.height = height;
        this.sourcePath = sourcePath;
    }

    /**
     * Only raises a flag; the decode thread notices it at the top of its next loop pass, so a
     * frame already being rendered finishes first.
     */
    public void cancelProcess() {
        if (retrieverThread == null) {
            throw new IllegalStateException("retriever cancel illegal state");
        }
        retrieverThread.cancelled = true;
    }

    /**
     * While paused, the loop sleeps in 20 ms steps without touching the codec; passing false lets
     * it resume on the next pass.
     */
    public void pauseProcess(boolean pause) {
        if (retrieverThread == null) {
            throw new IllegalStateException("retriever pause/resume illegal state");
        }
        retrieverThread.paused = pause;
    }

    public void startRetrieveFrames() {
        if (retrieverThread != null) {
            throw new IllegalStateException("retriever start illegal state");
        }
        retrieverThread = new VideoFrameDecodeThread();
        retrieverThread.start();
    }

    /**
     * Holds the extractor, decoder and surface for one retrieval; paused and cancelled are
     * volatile because cancelProcess and pauseProcess write them from the caller's thread while
     * run reads them.
     */
    public class VideoFrameDecodeThread extends Thread {
        // extractor reading the source video
        public MediaExtractor extractor;
        // video decoder
        public MediaCodec decoder;
        // buffer info for decoded frames
        public MediaCodec.BufferInfo bufferInfo;
        // decoder output surface
        public OutputSurface outputSurface;

        // selected video track
        public MediaFormat trackFormat;
        public int videoTrackIndex = -1;

        /**
         * Counts non-empty decoded frames, whether rendered or skipped, and drives the every n-th
         * selection; frameRate falls back to 30 when the track has no frame-rate key.
         */
        public int frameCounter = 0;
        public int frameRate = 30;
        public volatile boolean paused = false;
        public volatile boolean cancelled = false;

        public VideoFrameDecodeThread() {
            this.extractor = null;
            this.decoder = null;
            this.bufferInfo = new MediaCodec.BufferInfo();
        }

        @Override
        public void run() {
            // Invalid values were already reported through onRetrieveFailed by the constructor.
            if (frameCount <= 0 || width <= 0 || height <= 0) {
                return;
            }
            extractor = new MediaExtractor();
            boolean success = true;

            // 初始化Extractor读取视频
            try {
                extractor.setDataSource(sourcePath);
                // Picks the first track whose MIME type starts with video/; later video tracks are
                // ignored, and without one the retrieval fails.
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video/")) {
                        trackFormat = format;
                        videoTrackIndex = i;
                        break;
                    }
                }
                if (videoTrackIndex < 0) {
                    success = false;
                } else {
                    frameRate = trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                    // The swap writes the outer width and height fields, so the surface is sized
                    // with rotated dimensions, e.g. 712x400 becomes 400x712 for a 90 degree track.
                    int degree = trackFormat.getInteger(MediaFormat.KEY_ROTATION, 0);
                    if ((degree == 90 || degree == 270)) {
                        int temp = width;
                        width = height;
                        height = temp;
                    }
                    extractor.selectTrack(videoTrackIndex);
                    trackFormat.setInteger(
                            MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                    outputSurface = new OutputSurface(width, height, listener);
                    decoder = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME));
                    decoder.configure(trackFormat, outputSurface.getSurface(), null, 0);
                    decoder.start();
                }
            } catch (IOException e) {
                LogTextBuilderUtils.logException(e, LogTextBuilderUtils.newLogBuilder("initCodecAndExtractor exception:"), TAG);
                success = false;
            }
            // Failure covers both a file with no video track and an IOException from setting the
            // data source or creating the decoder; the listener then hears onRetrieveFailed and
            // nothing else.
            if (!success) {
                if (outputSurface != null) outputSurface.release();
                extractor.release();
                if (listener != null) listener.onRetrieveFailed();
                return;
            }
            boolean encodeFrameDone = false;
            boolean decoderInputDone = false;
            // 循环解码顿，转成位图
            while (!encodeFrameDone) {
                // Cancelling breaks out to the normal release path below, so onRetrieveCanceled is
                // followed by onRetrieveCompleted.
                if (cancelled) {
                    Log.w(TAG, "cancel retriever process");
                    if (listener != null) listener.onRetrieveCanceled();
                    break;
                }
                if (paused) {
                    try {
                        sleep(20);
                        continue;
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged; the loop then falls through and
                        // runs one decode step even though still paused.
                        Log.e(TAG, "decodeFramesToGif exception:" + e.getMessage());
                    }
                }
                // Input is fed only until end of stream has been queued; output draining continues
                // afterwards so frames still inside the decoder are rendered.
                if (!decoderInputDone) {
                    int inputBufIndex = decoder.dequeueInputBuffer(10000L);
                    if (inputBufIndex >= 0) {
                        ByteBuffer inputBuf = decoder.getInputBuffer(inputBufIndex);
                        // Read the sample data into the ByteBuffer. This neither respects nor
                        // updates inputBuf's position, limit, etc.
                        int chunkSize = extractor.readSampleData(inputBuf, 0);
                        // A count of zero or less means the extractor has no more samples and
                        // becomes an end-of-stream input buffer; advance moves to the next sample
                        // only after a successful queue.
                        if (chunkSize > 0) {
                            decoder.queueInputBuffer(inputBufIndex, 0, chunkSize,
                                    extractor.getSampleTime(), extractor.getSampleFlags());
                            extractor.advance();
                        } else {
                            MediaCodecUtil.queueEosToCodec(decoder);
                            decoderInputDone = true;
                            Log.d(TAG, "decoder input EOS");
                        }
                    } // inputBufIndex>=0
                } // !decoderInputDone
                int decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, 10000L);
                if (decoderStatus >= 0) {
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encodeFrameDone = true;
                        Log.d(TAG, "decoder output EOS");
                        continue;
                    }
                    boolean decodeOutputDone = bufferInfo.size != 0;
                    // render every n-th frame to reach the requested frame count per second
                    int frameInterval = Math.max(1, frameRate / VideoFrameRetriever.this.frameCount);
                    // Empty buffers short-circuit before frameCounter is incremented, so they do
                    // not shift the selection. With frameRate 30 and frameCount 10 the interval is
                    // 3, so decoded frames 0, 3, 6 and so on are rendered, ten per second; with
                    // frameCount 60 the division gives 0 and max raises it to 1, rendering every
                    // frame.
                    if (!decodeOutputDone || (frameCounter++) % frameInterval != 0) {
                        decoder.releaseOutputBuffer(decoderStatus, false);
                        continue;
                    }
                    // As soon as we call releaseOutputBuffer, the buffer will be forwarded
                    // to SurfaceTexture to convert to a texture.  The API doesn't guarantee
                    // that the texture will be available before the call returns, so we
                    // need to wait for the onFrameAvailable callback to fire.
                    decoder.releaseOutputBuffer(decoderStatus, true/* render to surface*/);
                    // drawImage follows awaitNewImage so it works on the frame just released
                    // rather than the previous one.
                    outputSurface.awaitNewImage();
                    outputSurface.drawImage();
                    continue;
                }
                // Format changes, buffer changes and timeouts all loop again.
                // Decoding ends at output end of stream.
                if (decoderStatus < 0) {
                    continue;
                }
                encodeFrameDone = true;
            }
            outputSurface.release();
            extractor.release();
            decoder.release();
            if (listener != null) listener.onRetrieveCompleted();
            Log.d(TAG, "gif convert finished");
        }
    }
}
