/*
 * Gives each classification task a random id and records it in tasksInQueue. It runs the task on
 * workHandler's thread, or inline on the caller's thread when there is no handler. execute answers
 * a canceled task at once with a null result. Otherwise it hands the classifier a callback that
 * forwards each outcome and then removes a task from the map. release sends the classifier's close
 * down the same path, so on a handler it is queued behind tasks posted earlier.
 */
package com.soldalix.classifier.task;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.soldalix.classifier.core.Classifier;
import com.soldalix.classifier.worker.ClassifierWorker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TaskScheduler {
    public final Handler workHandler;
    public String currentTask;
    /**
     * Read and written only while holding this scheduler's lock.
     */
    public final Map<String, ClassifyTask> tasksInQueue = new HashMap<>();

    public TaskScheduler(final Handler workHandler) {
        this.workHandler = workHandler;
    }

    /**
     * Synchronized so that assigning the id and inserting it into the map happen together.
     */
    public synchronized String enqueue(final ClassifyTask task, final ClassifierWorker.ResultCallback2 callback, final boolean isProcessingRegion) {
        task.id = UUID.randomUUID().toString();
        tasksInQueue.put(task.id, task);
        if (workHandler != null) {
            // With a handler, execute runs after enqueue returns, so the caller gets the id first;
            // without one, the task finishes before the id is returned.
            workHandler.post(() -> execute(task, callback, isProcessingRegion));
        } else {
            execute(task, callback, isProcessingRegion);
        }
        return task.id;
    }

    public final void execute(final ClassifyTask task, final ClassifierWorker.ResultCallback2 callback, boolean isProcessingRegion) {
        currentTask = task.id;
        if (task.isCanceled) {
            // A canceled task is answered with its id and a null result, and the classifier is
            // never run.
            callback.a(currentTask, null);
            return;
        }
        // Forwards every outcome and then drops the finished task from the queue
        final ClassifierWorker.ResultCallback2 wrappedCallback = new ClassifierWorker.ResultCallback2() {
            @Override
            public void a(Exception e) {
                callback.a(e);
                // Removal uses currentTask as read when the callback fires, under the same lock
                // that enqueue holds.
                synchronized (TaskScheduler.this) { tasksInQueue.remove(currentTask); }
            }

            @Override
            public void a(String taskId, List<Map.Entry<String, Float>> result) {
                callback.a(taskId, result);
                synchronized (TaskScheduler.this) { tasksInQueue.remove(currentTask); }
            }

            @Override
            public void b(String taskId, final @NonNull List<Map.Entry<String, Float>> result) {
                callback.b(taskId, result);
                synchronized (TaskScheduler.this) { tasksInQueue.remove(currentTask); }
            }
        };
        task.classifier.run(task, wrappedCallback, isProcessingRegion);
    }

    public synchronized void release(Classifier classifier) {
        if (workHandler != null) {
            // Posting close puts it after tasks already queued on the handler, so those run before
            // the classifier is closed.
            workHandler.post(classifier::close);
        } else {
            classifier.close();
        }
    }
}
