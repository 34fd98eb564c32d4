/*
 * Download callbacks: progress as current out of max, and a finish report carrying status, key, an
 * MD5 flag and a nullable Uri.
 */
package com.oplus.gallery.business_lib.cloudsync;

import android.net.Uri;

import org.jetbrains.annotations.Nullable;

public interface FileDownloadListener {
    /**
     * 替换原图回调
     */
    void onDownloadFinish(int status, int key, boolean isMd5Corrected, @Nullable Uri uri);

    /**
     * 下载进度回调
     */
    void onProgressUpdate(int current, int max);
}
