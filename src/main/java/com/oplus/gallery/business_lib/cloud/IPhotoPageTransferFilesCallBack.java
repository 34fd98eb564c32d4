/*
 * Receives a transfer's batch result, I/O result and progress value.
 */
package com.oplus.gallery.business_lib.cloud;

public interface IPhotoPageTransferFilesCallBack {

    void batchResult();

    void onIOResult();

    void onProgress(double progress);
}
