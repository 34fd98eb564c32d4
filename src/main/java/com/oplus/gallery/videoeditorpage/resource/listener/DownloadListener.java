/*
 * Receives a download's progress size, its finish code with the file path, or an error code.
 */
package com.oplus.gallery.videoeditorpage.resource.listener;

/**
 * 下载监听器
 */
public interface DownloadListener {
    void onError(int errCode);

    void onFinish(int code, String filePath);

    void onProgress(int currentSize);
}
