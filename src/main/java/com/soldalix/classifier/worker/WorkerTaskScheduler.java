/*
 * Binds a TaskScheduler to one Classifier so the pair can serve as a ClassifierWorker; all
 * scheduling behaviour is inherited unchanged.
 */
package com.soldalix.classifier.worker;

import android.os.Handler;

import com.soldalix.classifier.core.Classifier;
import com.soldalix.classifier.task.TaskScheduler;

public class WorkerTaskScheduler extends TaskScheduler implements ClassifierWorker {
    public final Classifier classifier;

    public WorkerTaskScheduler(Classifier classifier, final Handler workHandler) {
        super(workHandler);
        this.classifier = classifier;
    }
}
