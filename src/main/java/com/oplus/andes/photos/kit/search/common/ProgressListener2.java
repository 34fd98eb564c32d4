/*
 * Callback that receives a progress value and whether the work has finished.
 */
package com.oplus.andes.photos.kit.search.common;

public interface ProgressListener2 {
    void onProgress(boolean isFinish, int progress);
}
