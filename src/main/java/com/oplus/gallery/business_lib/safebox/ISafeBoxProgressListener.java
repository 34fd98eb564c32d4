/*
 * Receives a start signal, an overall progress value, and final success and failure counts.
 */
package com.oplus.gallery.business_lib.safebox;

public interface ISafeBoxProgressListener {
    public void onStarted();

    public void onProgress(int totalProgress);

    public void onFinished(int successCount, int failCount);
}
