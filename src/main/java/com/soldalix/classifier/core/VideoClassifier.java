/*
 * Classifies one video per run by handing its uri to the video decoder together with a
 * FrameListener. Each decoded frame is resized, normalized per channel and scored by the model.
 * Labels that reach their thresholds, plus their parent labels, are tallied in the frequency
 * post-processor. The decoder reads that tally when decoding ends, fills specInfo, invokes the
 * callback and resets the tallies and frame metrics. run and close are synchronized on this
 * instance.
 */
package com.soldalix.classifier.core;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldalix.classifier.decoder.Decoder;
import com.soldalix.classifier.decoder.VideoDecoder;
import com.soldalix.classifier.model.ClassifierModel;
import com.soldalix.classifier.postprocess.FrequencyPostProcessor;
import com.soldalix.classifier.postprocess.PostProcessor2;
import com.soldalix.classifier.task.ClassifyTask;
import com.soldalix.classifier.util.Util;
import com.soldalix.classifier.worker.ClassifierWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Classifies a video by running the model on decoded frames and counting the labels found.
 */
public class VideoClassifier extends BaseClassifier {
    public static final String TAG = "oua_c";
    public final ModelWrapper modelWrapper;
    public final Decoder decoder;

    /**
     * Per-task metrics filled by VideoDecoder.notifyFinished and cleared at the start of each run.
     */
    public Map<String, String> specInfo = new HashMap<>();
    /**
     * Frames inferred and milliseconds spent inferring in the current task; notifyFinished resets
     * both after the callback.
     */
    public int inferFrames = 0;
    public long inferTime = 0;

    public VideoClassifier(@NonNull ModelWrapper modelWrapper, Decoder decoder) {
        this.modelWrapper = modelWrapper;
        this.decoder = decoder;
    }

    @Override
    synchronized public void close() {
        modelWrapper.model.close();
        Objects.requireNonNull(decoder);
    }

    @Override
    public Map<String, String> getSpecInfo() {
        return specInfo;
    }

    @Override
    synchronized public void run(@NonNull final ClassifyTask task, @Nullable final ClassifierWorker.ResultCallback2 callback) {
        run(task, callback, false);
    }

    @Override
    synchronized public void run(@NonNull final ClassifyTask task, @Nullable final ClassifierWorker.ResultCallback2 callback, boolean debug) {
        // pre-check
        if (task == null || task.uri == null) {
            callback.onError(new IllegalStateException("Invalid image uri!"));
            return;
        }

        if (modelWrapper == null) {
            callback.onError(new IllegalStateException("Damaged model!"));
            return;
        }

        // Clearing here drops the previous task's metrics before the decoder writes new ones.
        specInfo.clear();
        // last path segment of the uri without its extension
        Uri uri = task.uri;
        String root = Util.ROOT;
        String[] segments = ("file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : uri.toString()).split("/");
        String name = segments[segments.length - 1].split("\\.")[0];
        if (debug) {
            File dbg = new File(debugDir + name);
            if (!dbg.exists()) {
                dbg.mkdir();
            }
        }
        //use current system ms
        final long start = System.currentTimeMillis();

        ((VideoDecoder) decoder).decodeVideo(task.uri, new FrameListener(task, start, callback));
    }

    /**
     * Runs the model on each decoded frame and stops the decoder once the task is canceled or out of time.
     */
    public class FrameListener implements Decoder.ImageListener {
        public final ClassifyTask task;
        public final long start;
        public final ClassifierWorker.ResultCallback2 callback;
        /**
         * Lets the decoder reach this classifier's metrics, decoder and post-processor when it
         * finishes or fails.
         */
        public final VideoClassifier videoClassifier = VideoClassifier.this;

        FrameListener(ClassifyTask task, long start, ClassifierWorker.ResultCallback2 callback) {
            this.task = task;
            this.start = start;
            this.callback = callback;
        }

        @Override
        public void onImage(Mat image) {
            // Clearing isRunning only ends the decoder loop before the next frame; this frame is
            // still classified below.
            if (task.isCanceled || System.currentTimeMillis() - start > timeLimitMs) {
                ((VideoDecoder) decoder).isRunning = false;
            }
            long inferStart = System.currentTimeMillis();
            PostProcessor2 postProcessor = modelWrapper.postProcessor;
            ClassifierModel model = modelWrapper.model;
            Objects.requireNonNull(model);

            Mat resized = new Mat();
            // Frames already at the model's input size are used as they are; others are scaled
            // with INTER_AREA.
            if (image.width() == model.width && image.height() == model.height) {
                resized = image;
            } else {
                Imgproc.resize(image, resized, new Size(model.width, model.height), 0.0, 0.0, Imgproc.INTER_AREA);
            }

            // per-channel normalization: (value - mean) / std
            String root = Util.ROOT;
            float[] mean = {123.675F, 116.28F, 103.53F};
            float[] std = {58.395F, 57.120003F, 57.375F};
            Mat normalized = new Mat();
            ArrayList<Mat> channels = new ArrayList<>();
            // Utils.bitmapToMat yields RGBA, so split gives four channels. Only the first three
            // are normalized and merged, which drops alpha.
            Core.split(resized, channels);
            Mat channel0 = new Mat();
            // convertTo computes value * alpha + beta, which here is (value - mean) / std. For
            // example, 255 in the first channel becomes (255 - 123.675) / 58.395, about 2.25.
            channels.get(0).convertTo(channel0, CvType.CV_32FC1, 1.0F / std[0], -mean[0] / std[0]);
            Mat channel1 = new Mat();
            channels.get(1).convertTo(channel1, CvType.CV_32FC1, 1.0F / std[1], -mean[1] / std[1]);
            Mat channel2 = new Mat();
            channels.get(2).convertTo(channel2, CvType.CV_32FC1, 1.0F / std[2], -mean[2] / std[2]);
            Mat[] normalizedChannels = {channel0, channel1, channel2};
            Core.merge(Arrays.asList(normalizedChannels), normalized);

            float[] scores = model.infer(normalized);
            // resized is released only when it is a separate Mat, because image itself is released
            // at the end of this method.
            if (resized != image) {
                resized.release();
            }
            for (Mat channel : channels) {
                channel.release();
            }
            channel0.release();
            channel1.release();
            channel2.release();
            normalized.release();

            // count every label above its threshold, together with its parent labels
            FrequencyPostProcessor frequencyPostProcessor = (FrequencyPostProcessor) postProcessor;
            // The frame count is kept on the post-processor beside the label tallies, and
            // notifyFinished resets both.
            frequencyPostProcessor.inferFrameCount++;
            // A set makes each label count at most once per frame, even when it is both a hit and
            // a parent of another hit. For example, hits on dog and cat that share the parent
            // animal add 1 each to dog, cat and animal.
            HashSet<String> frameLabels = new HashSet<>();
            for (int i = 0; i < scores.length; i++) {
                // Score i belongs to labels.get(i) and thresholds.get(i), so both lists need at
                // least scores.length entries.
                String label = frequencyPostProcessor.labels.get(i);
                if (scores[i] >= frequencyPostProcessor.thresholds.get(i).floatValue()) {
                    frameLabels.add(label);
                    if (frequencyPostProcessor.label2ParentLabels.containsKey(label)) {
                        frameLabels.addAll(frequencyPostProcessor.label2ParentLabels.get(label));
                    }
                }
            }
            for (String label : frameLabels) {
                Map<String, Long> accLabelCount = frequencyPostProcessor.accLabelCount;
                accLabelCount.put(label, accLabelCount.getOrDefault(label, 0L) + 1L);
            }

            inferTime += (System.currentTimeMillis() - inferStart);
            inferFrames++;
            // The listener owns the decoded frame and releases it here after inference.
            image.release();
        }

        @Override
        public void onProgress(float progress) {
            // This only re-checks cancellation and the time limit; the progress value itself is
            // not used.
            if (task.isCanceled || System.currentTimeMillis() - start > timeLimitMs) {
                ((VideoDecoder) decoder).isRunning = false;
            }
        }
    }

}
