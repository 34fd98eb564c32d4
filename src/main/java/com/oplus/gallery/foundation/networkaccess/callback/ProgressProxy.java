/*
 * Sums byte increments from one or more writers into a shared running total and reports each new
 * sum to a listener.
 */
package com.oplus.gallery.foundation.networkaccess.callback;

public class ProgressProxy {
    public long totalBytes;
    public volatile long currentProgress;
    public ProgressListener progressListener;

    public ProgressProxy(long initProgress, long max, ProgressListener progressListener) {
        this.currentProgress = initProgress;
        this.totalBytes = max;
        this.progressListener = progressListener;
    }

    /**
     * Takes a delta, not a position: starting at 100 of 300, updateProgress(200) reports 300 with
     * done true. Done needs an exact match, and synchronized keeps concurrent additions from being
     * lost.
     */
    public synchronized void updateProgress(long progress) {
        currentProgress += progress;
        if (progressListener != null) {
            progressListener.progress(currentProgress,
                    totalBytes, currentProgress == totalBytes);
        }
    }
}
