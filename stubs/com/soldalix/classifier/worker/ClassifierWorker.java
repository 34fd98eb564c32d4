// Stand-in for the classifier SDK (outside code that no registry serves): only what the app calls.
package com.soldalix.classifier.worker;

import com.soldalix.classifier.core.Classifier;
import com.soldalix.classifier.task.ClassifyTask;
import com.soldalix.classifier.task.TaskScheduler;

import java.util.List;
import java.util.Map;

/** Runs classify tasks one after another on a classifier. */
public interface ClassifierWorker {

    /**
     * Outcome of one task. Each outcome has two names in the SDK: onError / a(Exception),
     * onCancelled / a(String, List) and onResult / b(String, List); each name forwards to its
     * partner by default, so a callback overrides whichever name it likes. A callback that
     * overrides neither name of an outcome ignores it.
     */
    interface ResultCallback2 {
        default void onResult(String taskId, List<Map.Entry<String, Float>> results) {
            if (Guard.enter()) {
                try { b(taskId, results); } finally { Guard.exit(); }
            }
        }

        default void onCancelled(String taskId, List<Map.Entry<String, Float>> results) {
            if (Guard.enter()) {
                try { a(taskId, results); } finally { Guard.exit(); }
            }
        }

        default void onError(Exception e) {
            if (Guard.enter()) {
                try { a(e); } finally { Guard.exit(); }
            }
        }

        default void b(String taskId, List<Map.Entry<String, Float>> results) {
            if (Guard.enter()) {
                try { onResult(taskId, results); } finally { Guard.exit(); }
            }
        }

        default void a(String taskId, List<Map.Entry<String, Float>> results) {
            if (Guard.enter()) {
                try { onCancelled(taskId, results); } finally { Guard.exit(); }
            }
        }

        default void a(Exception e) {
            if (Guard.enter()) {
                try { onError(e); } finally { Guard.exit(); }
            }
        }
    }

    /** Queues [task] and returns its id; the outcome reaches [callback]. */
    default String runTask(ClassifyTask task, ResultCallback2 callback, boolean isProcessingRegion) {
        if (this instanceof TaskScheduler) {
            return ((TaskScheduler) this).enqueue(task, callback, isProcessingRegion);
        }
        task.classifier.run(task, callback, isProcessingRegion);
        return task.id;
    }

    /** Closes [classifier] once the queued tasks are done. */
    default void closeClassifier(Classifier classifier) {
        if (this instanceof TaskScheduler) {
            ((TaskScheduler) this).release(classifier);
        } else if (classifier != null) {
            classifier.close();
        }
    }

    /** Stops a default forwarding method from bouncing between two defaults for ever. */
    final class Guard {
        private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

        private Guard() {}

        static boolean enter() {
            int[] depth = DEPTH.get();
            if (depth[0] >= 8) {
                return false;
            }
            depth[0]++;
            return true;
        }

        static void exit() {
            DEPTH.get()[0]--;
        }
    }
}
