/*
 * Wraps a video classifier behind a blocking call. Construction builds a model and a threshold
 * post-processor for the chosen device, pairs them with a video decoder, caps each task at 30
 * seconds and hands the classifier to a task scheduler. run submits one task under the scheduler's
 * lock and returns whatever list the result callback stored before the submission returned. close
 * and getSpecInfo reach the same classifier through the scheduler, so all calls share it and its
 * metrics.
 */
package com.soldalix.albumclassifier;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.soldalix.classifier.core.BaseClassifier;
import com.soldalix.classifier.core.ModelWrapper;
import com.soldalix.classifier.core.VideoClassifier;
import com.soldalix.classifier.decoder.VideoDecoder;
import com.soldalix.classifier.model.AiBoostClassifierModel;
import com.soldalix.classifier.model.ClassifierModel;
import com.soldalix.classifier.postprocess.FrequencyPostProcessor;
import com.soldalix.classifier.postprocess.PostProcessor2;
import com.soldalix.classifier.task.ClassifyTask;
import com.soldalix.classifier.worker.ClassifierWorker;
import com.soldalix.classifier.worker.WorkerTaskScheduler;
import com.soldalix.tflite.Config;

import java.util.List;
import java.util.Map;

public class AlbumClassifier {
    private static final String TAG = AlbumClassifier.class.getCanonicalName();
    /**
     * Only DEVICE_CPU is compared in createModelWrapperForAlbum, so any other value, including
     * DEVICE_GPU, selects the GPU.
     */
    public static final int DEVICE_CPU = 0;
    public static final int NAVIGATION_MODE_LIST = 1;
    public static final int DEVICE_GPU = 2;

    private final ClassifierWorker worker;
    private final String modelVersion;

    public void close() {
        // Locking on the scheduler keeps close from running while run holds the same lock for a
        // task.
        WorkerTaskScheduler scheduler = (WorkerTaskScheduler) worker;
        synchronized (scheduler) {
            scheduler.closeClassifier(scheduler.classifier);
        }
    }

    public Map<String, String> getSpecInfo() {
        // These are the metrics of the most recently finished task; the classifier clears them
        // when the next run starts.
        return ((WorkerTaskScheduler) worker).classifier.getSpecInfo();
    }

    public void cancel() {
    }

    public List<Map.Entry<String, Float>> run(Uri uri) {
        // A one-element array lets the anonymous callback write the result back into this method.
        final List[] finalResult = {null};

        ClassifierWorker.ResultCallback2 callback = new ClassifierWorker.ResultCallback2() {
            @Override
            public void onResult(String taskId, @NonNull List<Map.Entry<String, Float>> results) {
                // Cancelled or failed tasks leave this unset, so run returns null for them.
                finalResult[0] = results;
            }

            @Override
            public void onCancelled(String taskId, List<Map.Entry<String, Float>> results) {
                // ignore
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        };
        WorkerTaskScheduler scheduler = (WorkerTaskScheduler) worker;
        synchronized (scheduler) {
            scheduler.runTask(new ClassifyTask(uri, scheduler.classifier), callback, false);
        }
        // The constructor passes a null decoder handler, so decoding and notifyFinished run on the
        // calling thread. If the scheduler runs the task inline, onResult has fired by now;
        // otherwise this is still null.
        return finalResult[0];
    }

    private AlbumClassifier(Context context, String modelDir, int device) {
        ModelWrapper building = createModelWrapperForAlbum(context, modelDir, device);
        this.modelVersion = building.getVersion();
        VideoDecoder decoder = new VideoDecoder(context, null);
        BaseClassifier classifier = new VideoClassifier(building, decoder);
        // The limit is 30000 ms per task. Once it is exceeded the frame listener stops the decoder
        // loop, but the frame already being handled is still classified.
        classifier.setTimeLimit(30000);
        worker = new WorkerTaskScheduler(classifier, null);
    }

    private ModelWrapper createModelWrapperForAlbum(Context context, String modelDir, int device) {
        // For example, DEVICE_CPU gives the CPU with 4 threads, while DEVICE_GPU or any other
        // value keeps the GPU with 1 thread.
        Config.Device selectedDevice = Config.Device.GPU;
        int numThreads = 1;

        if (device == DEVICE_CPU) {
            selectedDevice = Config.Device.CPU;
            numThreads = 4;
        }

        ClassifierModel model = new AiBoostClassifierModel(context, modelDir,
                "model.tflite", selectedDevice, numThreads, "OUA_CLASSIFIER_2021");
        PostProcessor2 threshold = new FrequencyPostProcessor(context, modelDir,
                "label_thresholds.csv", "label_hierarchy.csv", "OUA_CLASSIFIER_2021");
        return new ModelWrapper(model, threshold);
    }

    /**
     * Creates a video classifier. The default compute device is GPU.
     */
    public static AlbumClassifier createVideoClassifier(Context context, String modelDir) {
        return new AlbumClassifier(context, modelDir, DEVICE_GPU);
    }

    public static AlbumClassifier createVideoClassifier(Context context, String modelDir, int device) {
        return new AlbumClassifier(context, modelDir, device);
    }

    public static String getSdkVersion() {
        return "2.0.10";
    }

    public String getModelVersion() {
        return modelVersion;
    }
}
