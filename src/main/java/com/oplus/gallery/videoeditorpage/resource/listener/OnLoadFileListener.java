/*
 * Receives file-load progress and results as values of T, along with error codes and cancellation.
 */
package com.oplus.gallery.videoeditorpage.resource.listener;

/**
 * 数据加载监听器
 *
 * @param <T> 加载数据类型
 */
public interface OnLoadFileListener<T> {

    void onProgress(T data);

    void onFinish(int code, T result);

    void onError(int errorCode);

    void onCancel();
}
