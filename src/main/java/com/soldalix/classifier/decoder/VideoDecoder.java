/*
 * Samples a video at one-second steps, up to 12 frames, converts each to an OpenCV Mat and gives
 * it to the listener, either directly or through the decoder handler. After the last frame it
 * publishes runtime metrics to the owning VideoClassifier and takes the post-processor's result.
 * It then resets the per-task tallies and calls onResult or onCancelled. The listener must be a
 * VideoClassifier.FrameListener, because finishing and error handling cast to it. The listener
 * clears isRunning to end the loop early.
 */
package com.soldalix.classifier.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.oplus.gallery.frameextractor_lib.VideoFrameExtractor;
import com.soldalix.classifier.core.Classifier;
import com.soldalix.classifier.core.VideoClassifier;
import com.soldalix.classifier.postprocess.FrequencyPostProcessor;
import com.soldalix.classifier.task.ClassifyTask;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class VideoDecoder extends BaseDecoder {
    public static final String TAG = "oua_b";

    /**
     * Size and duration of the last video opened, which notifyFinished copies into the metrics;
     * each is -1 until a video has been read.
     */
    public int width = -1;
    public int height = -1;
    public long duration = -1;
    public boolean isRunning = true;
    public int decodeFrames = 0;

    public VideoDecoder(Context context, Handler decoderHandler) {
        // The handler argument is passed on to the superclass.
        super(context, decoderHandler);
    }

    public void decodeVideo(Uri uri, Decoder.ImageListener listener) {
        final double time = System.currentTimeMillis();
        // Both are reset on every call, because a previous task may have stopped the loop or
        // counted frames.
        decodeFrames = 0;
        isRunning = true;
        VideoFrameExtractor extractor = null;
        try {
            extractor = new VideoFrameExtractor();
            extractor.setDataSource(context, uri);
            duration = Long.parseLong(extractor.extractMetadata(1));
            width = Integer.parseInt(extractor.extractMetadata(2));
            height = Integer.parseInt(extractor.extractMetadata(3));
            Log.i(TAG, "Started decoding!");
            int i = 0;
            int segLength = 1000 * 1000;
            // one frame per second, at most 12 frames
            for (int curTimeUs = 0; isRunning && curTimeUs < duration * 1000; curTimeUs += segLength, ++i) {
                int opt;
                if (i < 12) {
                    // alternates the extraction option between even and odd frames
                    opt = i % 2 == 0 ? 2 : 3;
                } else {
                    break;
                }
                Bitmap bitmap = extractor.extractFrames(curTimeUs, opt);
                if (bitmap == null) {
                    // A null bitmap ends sampling, and the frames seen so far still produce a
                    // result.
                    break;
                }
                decodeFrames++;
                Mat image = new Mat();
                Utils.bitmapToMat(bitmap, image);
                // Without a handler, each frame is classified on this thread before the next one
                // is extracted.
                if (decoderHandler == null) {
                    listener.onImage(image);
                    listener.onProgress((float) (curTimeUs + 1) / this.decodeFrames);
                } else {
                    // The lambda needs an effectively final copy of the loop time.
                    int curTime = curTimeUs;
                    if (!decoderHandler.post(() -> deliverFrame(listener, image, curTime))) {
                        Log.e(TAG, "Handler post inference failed!");
                    }
                }
            }
            extractor.release();
            extractor = null;
            if (decoderHandler != null) {
                // This is posted after every frame, so on the handler's queue it runs after those
                // frames are delivered.
                decoderHandler.post(() -> finishDecoding(listener, time));
            } else {
                notifyFinished(listener, time);
            }
        } catch (Exception e) {
            Log.e(TAG, "Decoder went wrong!", e);
            if (extractor != null) {
                extractor.release();
            }
            VideoClassifier.FrameListener frameListener = (VideoClassifier.FrameListener) listener;
            // Stops any further decoding if the task was canceled or out of time before the error
            // is reported.
            if (frameListener.task.isCanceled || System.currentTimeMillis() - frameListener.start > frameListener.videoClassifier.timeLimitMs) {
                ((VideoDecoder) frameListener.videoClassifier.decoder).isRunning = false;
            }
            // Errors go to onError only; notifyFinished is not reached, so no result is delivered.
            frameListener.callback.onError(e);
        }
    }

    private void finishDecoding(Decoder.ImageListener listener, double start) {
        notifyFinished(listener, start);
    }

    public final void notifyFinished(Decoder.ImageListener listener, double start) {
        VideoClassifier.FrameListener frameListener = (VideoClassifier.FrameListener) listener;
        Objects.requireNonNull(frameListener);
        Log.i(VideoClassifier.TAG, "Inference finished!");
        Objects.requireNonNull((VideoDecoder) frameListener.videoClassifier.decoder);
        // The metrics describe the task just finished: decoder type, frame counts, duration
        // divided by 1000 (5500 gives 5), inference time and frame size.
        frameListener.videoClassifier.specInfo.put(Classifier.RuntimeMetric.DECODER_TYPE.toString(), Decoder.DecoderType.ALL_FRAME.toString());
        frameListener.videoClassifier.specInfo.put(Classifier.RuntimeMetric.INFERRED_FRAMES.toString(), String.valueOf(frameListener.videoClassifier.inferFrames));
        frameListener.videoClassifier.specInfo.put(Classifier.RuntimeMetric.DECODED_FRAMES.toString(), String.valueOf(((VideoDecoder) frameListener.videoClassifier.decoder).decodeFrames));
        frameListener.videoClassifier.specInfo.put(Classifier.RuntimeMetric.VIDEO_DURATION.toString(), String.valueOf(((VideoDecoder) frameListener.videoClassifier.decoder).duration / 1000));
        frameListener.videoClassifier.specInfo.put(Classifier.RuntimeMetric.INFER_TIME.toString(), String.valueOf(frameListener.videoClassifier.inferTime));
        frameListener.videoClassifier.specInfo.put(Classifier.RuntimeMetric.FRAME_WIDTH.toString(), String.valueOf(((VideoDecoder) frameListener.videoClassifier.decoder).width));
        frameListener.videoClassifier.specInfo.put(Classifier.RuntimeMetric.FRAME_HEIGHT.toString(), String.valueOf(((VideoDecoder) frameListener.videoClassifier.decoder).height));

        ClassifyTask task = frameListener.task;
        boolean canceled = task.isCanceled;
        FrequencyPostProcessor postProcessor = (FrequencyPostProcessor) frameListener.videoClassifier.modelWrapper.postProcessor;
        // The result is taken before the tallies are cleared, so it reflects this task's frames.
        List<Map.Entry<String, Float>> result = postProcessor.getResult();
        // reset the accumulated counts for the next task
        postProcessor.inferFrameCount = 0;
        postProcessor.accLabelCount.clear();
        // A canceled task still hands over its partial result through onCancelled.
        if (canceled) {
            frameListener.callback.onCancelled(task.id, result);
        } else {
            frameListener.callback.onResult(task.id, result);
        }
        // Cleared after the callback, so the classifier's counters start at zero for the next
        // task.
        frameListener.videoClassifier.inferFrames = 0;
        frameListener.videoClassifier.inferTime = 0;

        try {
            // pauses for a fifth of the time the whole decoding took
            double stop = System.currentTimeMillis();
            // start is when decodeVideo began, so without a handler the elapsed time also covers
            // inference. For example, 5000 ms elapsed gives a 1000 ms sleep.
            Thread.sleep((long) ((stop - start) * 0.2));
        } catch (InterruptedException e) {
            Log.e(TAG, "Classifier went wrong!", e);
        }
    }

    /**
     * Delivers one frame on the handler's thread, matching the direct path in decodeVideo.
     */
    public void deliverFrame(Decoder.ImageListener listener, Mat image, int curTime) {
        listener.onImage(image);
        listener.onProgress((float) (curTime + 1) / this.decodeFrames);
    }
}
