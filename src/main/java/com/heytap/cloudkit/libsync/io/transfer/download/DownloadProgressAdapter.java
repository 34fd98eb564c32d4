/*
 * Forwards save progress to the owning download task, with the type code telling which task class
 * the target is.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

/**
 * 通知下载进度的适配器
 **/
public final class DownloadProgressAdapter implements CloudDownloadSaveUtil.CloudDownloadSaveProgress {
    public final int type;
    public final Object target;

    public DownloadProgressAdapter(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onProgress(long currentSize, long totalSize) {
        // Code 0 casts target to CloudBaseNotRangeDownloadTask, and any other code casts it to
        // CloudBaseSliceFileDownloadTask. A target of the other class throws ClassCastException.
        switch (type) {
            case 0: {
                CloudBaseNotRangeDownloadTask.notifyProgress((CloudBaseNotRangeDownloadTask) target, currentSize, totalSize);
                break;
            }
            default: {
                CloudBaseSliceFileDownloadTask.notifyProgress((CloudBaseSliceFileDownloadTask) target, currentSize, totalSize);
            }
            break;
        }
    }
}
