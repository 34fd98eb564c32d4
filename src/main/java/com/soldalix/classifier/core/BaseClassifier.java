/*
 * Shared base for classifiers that holds the per-task time limit, which defaults to
 * Integer.MAX_VALUE so that no limit applies. On construction it makes the storage and debug
 * folders and sets debug level 3 for the debug folder.
 */
package com.soldalix.classifier.core;

import android.os.Environment;

import com.soldalix.util.DebugConfig;

import java.io.File;

abstract public class BaseClassifier implements Classifier {
    public String ROOT = Environment.getExternalStorageDirectory() + "/oua_classifier/";
    public String debugDir = ROOT + "/debug/";
    public int timeLimitMs = Integer.MAX_VALUE;

    @Override
    public void setTimeLimit(int timeLimitMs) {
        this.timeLimitMs = timeLimitMs;
    }

    public BaseClassifier() {
        File root = new File(ROOT);
        if (!root.exists()) {
            root.mkdir();
        }
        // mkdir makes one level only, so ROOT has to be created before debugDir.
        File savedir = new File(debugDir);
        if (!savedir.exists()) {
            savedir.mkdir();
        }
        DebugConfig.setDebugLevel(3, debugDir);
    }
}
