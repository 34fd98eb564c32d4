// Stand-in for the classifier SDK (outside code that no registry serves): only what the app calls.
package com.soldalix.classifier.task;

import android.net.Uri;

import com.soldalix.classifier.core.Classifier;

/** One piece of media to classify, the classifier to use, and whether it was cancelled. */
public class ClassifyTask {
    public String id;
    public final Uri uri;
    public final Classifier classifier;
    public volatile boolean isCanceled;

    public ClassifyTask(Uri uri, Classifier classifier) {
        this.uri = uri;
        this.classifier = classifier;
    }

    public void cancel() {
        isCanceled = true;
    }
}
