/*
 * Decodes the first audio track of an asset descriptor or a file path with MediaCodec and detects
 * note onsets by spectral flux, on a background thread. detectAudioNote stores the settings and
 * starts an OnsetDetectorThread. That thread feeds compressed samples to the decoder, turns each
 * decoded 16-bit buffer into a loudness value, and cuts the PCM stream into 4096-sample frames
 * whose spectra are compared. After output ends it compares each flux value with a scaled local
 * average and keeps peaks spaced by the minimum interval. Progress, cancellation, failure and
 * results reach the Listener from that thread, and stopDetect asks the running loop to end.
 */
package com.oplus.tblcreator.transcoder.common;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tblcreator.transcoder.common.algorithm.FFT;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

// 检测音频中的音符
public class AudioOnsetDetector {

    public static final String TAG = "AudioOnsetDetector";
    private static final int TIMEOUT_US = 10000;

    public AssetFileDescriptor assetFileDescriptor; // 音频文件描述符
    public String sourcePath;
    public Listener listener;
    public boolean stopRequested = false;
    public int minOnsetIntervalMs = 200; // 音符最小间隔，单位毫秒
    public float thresholdFactor = 1.5f; // 自适应阈值系数

    /**
     * Every callback is invoked from the detection thread, not from the thread that called
     * detectAudioNote.
     */
    public interface Listener {
        /**
         * 检测结束回调
         *
         * @param onsets 音符位置，单位us
         */
        void onDetectCompleted(HashMap<Integer, Long> onsets, HashMap<Long, Float> amplitudes);

        void onDetectFailed();

        void onDetectCanceled();

        void onDetectProgress(double progress);
    }

    /**
     * 开始执行音符检测
     *
     * @param minOnsetIntervalMs 音符最小间隔，单位毫秒
     * @param thresholdFactor    自适应阈值系数，寻找音符时，音符幅值应大于这个系数*本地区域平均能量；不大于0时使用1.5
     * @param l                  回调
     */
    public void detectAudioNote(int minOnsetIntervalMs, float thresholdFactor, Listener l) {
        // Cleared first so that a stopDetect call made before this run does not cancel it at once.
        stopRequested = false;
        this.minOnsetIntervalMs = minOnsetIntervalMs;
        this.listener = l;
        this.thresholdFactor = thresholdFactor > 0 ? thresholdFactor : 1.5f; // 防止用户随意使用不合法的参数
        // Each call starts a new thread with its own buffers and result maps, while settings and
        // the source are read from the outer fields as it runs.
        OnsetDetectorThread onsetDetectorThread = new OnsetDetectorThread();
        onsetDetectorThread.start();
    }

    public void setDataSource(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void stopDetect() {
        stopRequested = true;
    }

    /**
     * In run, a non-null asset descriptor is used in place of the path.
     */
    public void setDataSource(AssetFileDescriptor fd) {
        this.assetFileDescriptor = fd;
    }

    public class OnsetDetectorThread extends Thread {
        public boolean inputEnded = false;
        public boolean outputEnded = false;
        public int pendingSampleCount = 0;
        public long durationUs = 0;

        public byte[] byteBuffer = new byte[100000];
        public short[] frameBuffer = new short[4096];
        public short[] sampleBuffer = new short[50000];
        public float[] currentSpectrum = new float[2049];
        public float[] previousSpectrum = new float[2049];

        public FFT fft;

        public List<Float> fluxValues = new ArrayList<>();
        public List<Float> localAverages = new ArrayList<>();
        public LinkedHashMap<Integer, Long> onsetTimes = new LinkedHashMap<>();
        public LinkedHashMap<Long, Float> amplitudes = new LinkedHashMap<>();

        @Override
        public void run() {
            MediaExtractor extractor = new MediaExtractor();
            MediaCodec codec = null;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            String mime = "";
            try {
                if (null != assetFileDescriptor) {
                    extractor.setDataSource(assetFileDescriptor);
                } else {
                    if (null != sourcePath) {
                        extractor.setDataSource(sourcePath);
                    } else {
                        // This is not an IOException, so the catch below does not handle it and it
                        // propagates out of run.
                        throw new IllegalArgumentException("invalid media source");
                    }
                }
            } catch (IOException e) {
                LogTextBuilderUtils.logException(e, LogTextBuilderUtils.newLogBuilder("setDataSource exception:"), TAG);
            }
            // Only the first track whose MIME type starts with "audio/" is used; if the format has
            // no duration, 20 000 000 µs (20 s) is assumed.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    durationUs = format.getLong(MediaFormat.KEY_DURATION, 20000000);
                    extractor.selectTrack(i);
                    // The FFT size of 4096 matches frameBuffer, so each forward call takes exactly
                    // one full frame.
                    fft = new FFT(4096, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                    fft.window(1);
                    try {
                        codec = MediaCodec.createDecoderByType(mime);
                        codec.configure(format, null, null, 0);
                    } catch (IOException e) {
                        LogTextBuilderUtils.logException(e, LogTextBuilderUtils.newLogBuilder("createDecoderByType exception:"), TAG);
                    }
                    break;
                }
            }
            // Report the failure and end this thread.
            if (null == codec) {
                if (null != listener) {
                    listener.onDetectFailed();
                }
                // Also reached when no audio track exists, because codec then stays null.
                extractor.release();
                return;
            }
            codec.start();
            while (!outputEnded) {
                if (stopRequested) {
                    if (null != listener) {
                        listener.onDetectCanceled();
                    }
                    stopRequested = false;
                    break;
                }

                if (!inputEnded) {
                    int inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        if (sampleSize > 0) {
                            if (null != listener) {
                                // Progress is the sample time over the duration, for example 5 000
                                // 000 / 20 000 000 = 0.25.
                                listener.onDetectProgress(extractor.getSampleTime() / (float) durationUs);
                            }
                            codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), extractor.getSampleFlags());
                            extractor.advance();
                        } else {
                            // Once the extractor has no more data, later dequeues that time out
                            // with nothing ready mark the end of output (see the
                            // INFO_TRY_AGAIN_LATER branch).
                            inputEnded = true;
                        }
                    }
                }

                int outputIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                // The end-of-stream flag is checked before the index, so the data of that last
                // buffer is never analysed.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEnded = true;
                } else if (outputIndex >= 0) {
                    ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                    ((Buffer) outputBuffer).position(0); // 显式设置position为0
                    outputBuffer.get(byteBuffer, 0, info.size);
                    ((Buffer) outputBuffer).clear();
                    // Decoded bytes are read as little-endian signed 16-bit PCM, two bytes per
                    // sample, starting from the front of byteBuffer, where they were just copied.
                    short[] shortArray = new short[info.size / 2];
                    ByteBuffer.wrap(byteBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray);

                    if (info.presentationTimeUs >= 0) {
                        // 保存当前瞬间音频能量 最大值为2^16，取绝对值算平均值，然后取10的对数
                        float amplitude = 0f;
                        if (0 != shortArray.length) {
                            float sum = 0f;
                            for (int i = 0; i < shortArray.length; i++) {
                                sum += Math.abs(shortArray[i]);
                            }
                            float avg = sum / shortArray.length;
                            // Mean absolute sample over 2^16 in decibels; for example an average
                            // of 6553.6 gives 20 × log10(0.1) = −20, and an all-zero buffer gives
                            // negative infinity.
                            amplitude = (float) (20f * Math.log10(avg / Math.pow(2d, 16d)));
                        }
                        // Keyed by presentation time, so a repeated timestamp overwrites the
                        // earlier value.
                        amplitudes.put(info.presentationTimeUs, amplitude);
                    }

                    // Appends the new samples after those left over from earlier buffers.
                    System.arraycopy(shortArray, 0, sampleBuffer, pendingSampleCount, info.size / 2);
                    pendingSampleCount += info.size / 2;

                    // Takes as many whole 4096-sample frames as are pending and shifts the rest to
                    // the front; for example 3000 pending plus 2048 new gives one frame and leaves
                    // 952.
                    while (pendingSampleCount >= 4096) {
                        System.arraycopy(sampleBuffer, 0, frameBuffer, 0, 4096);
                        pendingSampleCount -= 4096;
                        System.arraycopy(sampleBuffer, 4096, sampleBuffer, 0, pendingSampleCount);

                        float[] frame = new float[frameBuffer.length];
                        for (int i = 0; i < frameBuffer.length; i++) {
                            frame[i] = frameBuffer[i];
                        }

                        fft.forward(frame);

                        // The old spectrum must be saved before it is overwritten, because flux
                        // compares consecutive frames; for the first frame the previous spectrum
                        // is all zeros, so its flux is the sum of its spectrum.
                        System.arraycopy(currentSpectrum, 0, previousSpectrum, 0, currentSpectrum.length);
                        System.arraycopy(fft.getSpectrum(), 0, currentSpectrum, 0, currentSpectrum.length);
                        // Flux sums only the rises in each of the 2049 bins (4096 / 2 + 1), so
                        // falling energy does not count toward an onset.
                        float flux = 0f;
                        for (int i = 0; i < currentSpectrum.length; i++) {
                            float diff = currentSpectrum[i] - previousSpectrum[i];
                            flux += (diff < 0) ? 0f : diff;
                        }
                        fluxValues.add(flux);
                    }
                    codec.releaseOutputBuffer(outputIndex, false);
                } else if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER && inputEnded) {
                    // With input ended, a timeout with nothing ready is treated as the end of
                    // output.
                    outputEnded = true;
                }

                // Runs once, in the iteration that sets outputEnded, after every frame has been
                // added to fluxValues.
                if (outputEnded) {
                    int windowSize = 40;
                    for (int i = 0; i < fluxValues.size(); i++) {
                        // The window covers up to 20 values on each side, cut off at the ends;
                        // with 100 values and i = 5 it spans indices 0 to 25, which is 26 values.
                        int start = Math.max(0, i - windowSize / 2);
                        int end = Math.min(fluxValues.size() - 1, i + windowSize / 2);
                        float sum = 0f;
                        for (int j = start; j <= end; j++) {
                            sum += fluxValues.get(j);
                        }
                        float localAverage = sum / (end - start + 1);
                        localAverages.add(localAverage * thresholdFactor);
                    }

                    // Each entry is how far the flux exceeds the scaled local average, or 0 when
                    // it does not.
                    List<Float> result = new ArrayList<>();
                    for (int i = 0; i < localAverages.size(); i++) {
                        if (localAverages.get(i) <= fluxValues.get(i)) {
                            result.add(fluxValues.get(i) - localAverages.get(i));
                        } else {
                            result.add(0f);
                        }
                    }

                    // Empty when fewer than 4096 samples were decoded, since then no frame was
                    // analysed; this also keeps the division by result.size() below from receiving
                    // zero.
                    if (result.size() == 0) { // 检测失败的情况
                        if (null != listener) {
                            listener.onDetectFailed();
                        }
                    } else {
                        // 找到所有的音符位置.make a minInterval between notes
                        onsetTimes.clear();
                        // Each frame is mapped to a time by spreading the duration evenly over the
                        // frames; with 10 000 000 µs and 500 frames, interval is 20 000 µs, so
                        // frame i is at i × 20 000.
                        long interval = durationUs / result.size();
                        long onsetTime = 0;
                        int onsetIndex = 0;
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i) > 1) {
                                // The first onset is always kept. With a 20 000 µs interval and
                                // minOnsetIntervalMs of 200, a later peak is kept only if it is
                                // more than 200 000 µs after the last kept one, which means more
                                // than 10 frames later.
                                if (onsetIndex == 0 || (i * interval - onsetTime) > minOnsetIntervalMs * 1000) {
                                    onsetTime = i * interval;
                                    // has onset, keep a minimum interval between onsets
                                    onsetTimes.put(onsetIndex++, onsetTime);
                                }
                            }
                        }
                        // onsetTimes and amplitudes are not cleared here, because they are the
                        // maps passed to onDetectCompleted; their keys keep insertion order, and
                        // onset keys run 0, 1, 2 and so on.
                        fluxValues.clear();
                        localAverages.clear();
                    }

                    // Skipped after onDetectFailed. The loop then exits because outputEnded
                    // is set.
                    if (null != listener && result.size() != 0) {
                        listener.onDetectCompleted(onsetTimes, amplitudes);
                    }
                }
            }
            // Reached after both completion and cancellation, so the decoder and extractor are
            // released in either case.
            codec.stop();
            codec.release();
            extractor.release();
        }
    }
}
