/*
 * Pairs a classifier model with the post-processor that turns its scores into labels, and reports
 * the model's version as the wrapper's version.
 */
package com.soldalix.classifier.core;

import androidx.annotation.NonNull;

import com.soldalix.classifier.model.ClassifierModel;
import com.soldalix.classifier.postprocess.PostProcessor2;

public class ModelWrapper {
    public final ClassifierModel model;
    public final PostProcessor2 postProcessor;

    public String getVersion() {
        return model.version;
    }

    public ModelWrapper(@NonNull ClassifierModel model, @NonNull PostProcessor2 postProcessor) {
        this.model = model;
        this.postProcessor = postProcessor;
    }
}
