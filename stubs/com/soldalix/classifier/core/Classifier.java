// Stand-in for the classifier SDK (outside code that no registry serves): only what the app calls.
package com.soldalix.classifier.core;

import com.soldalix.classifier.task.ClassifyTask;
import com.soldalix.classifier.worker.ClassifierWorker;

import java.util.Map;

/** A media classifier: runs tasks and reports labels with scores through a callback. */
public interface Classifier {
    /** Keys of the run metrics a classifier reports in {@link #getSpecInfo()}. */
    enum RuntimeMetric {
        DECODER_TYPE, INFERRED_FRAMES, DECODED_FRAMES, VIDEO_DURATION, INFER_TIME, FRAME_WIDTH, FRAME_HEIGHT
    }

    void setTimeLimit(int timeLimitMs);

    void run(ClassifyTask task, ClassifierWorker.ResultCallback2 callback);

    void run(ClassifyTask task, ClassifierWorker.ResultCallback2 callback, boolean debug);

    Map<String, String> getSpecInfo();

    void close();
}
