/*
 * Receives loaded data: a result code with a possibly null list, single-item refreshes by index,
 * or an error code.
 */
package com.oplus.gallery.videoeditorpage.resource.listener;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 数据加载监听器
 *
 * @param <T> 加载数据类型
 */
public interface OnLoadDataListener<T> {

    void onFinish(int code, @Nullable List<T> resultList);

    void onRefresh(int index, T data);

    void onError(int errorCode);
}
