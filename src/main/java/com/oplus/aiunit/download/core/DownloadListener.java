/*
 * Defines the callbacks a download reports through: a query result, preparation, start, progress
 * with speed, success with an installed flag, install, cancel and failure with an error code.
 */
package com.oplus.aiunit.download.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DownloadListener {
    void onCancel();
    void onFail(int errorCode);
    void onInstall();
    void onPrepare(long totalSize, long downloadedSize);
    void onProgress(long totalSize, long downloadedSize, long speed);
    void onQuery(@Nullable DownloadInfo info);
    void onStart(long totalSize, long downloadedSize);
    void onSuccess(long totalSize, long downloadedSize, boolean installed);

    /**
     * Its onQuery has an empty body, so an implementation can forward onQuery here when it ignores
     * the query result.
     */
    public static final class DefaultImpls {
        public static void onQuery(@NotNull DownloadListener listener, @Nullable DownloadInfo info) {
        }
    }
}
