/*
 * Base for classifier backends. The constructor opens the packaged model file and records its
 * header version as "version.sub_version", so version 2 with sub_version 1 becomes "2.1".
 * Subclasses supply width, height and labels, and implement infer and close.
 */
package com.soldalix.classifier.model;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.soldalix.util.OUAFile;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public abstract class ClassifierModel {
    public static final String TAG = "com.soldalix.classifier.model.b";
    public List<String> labels = new ArrayList<>();
    public int width;
    public int height;
    public String version;

    public ClassifierModel(final @NonNull Context context, final String modelName, final String modelPassword) {
        try {
            OUAFile file = new OUAFile(modelName, context, modelPassword);
            OUAFile.Version packageVersion = file.getHeader().packageVersion;
            version = packageVersion.version + "." + packageVersion.sub_version;

        } catch (Exception e) {
            Log.e(TAG, "Reading file fails", e);
            // Wrapping the error unchecked means a subclass is never constructed without a
            // readable model header.
            throw new RuntimeException(e);
        }

    }


    public abstract float[] infer(Mat mat);

    public abstract void close();
}
