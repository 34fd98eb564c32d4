/*
 * Receives the result of loading items with a total count, and the success or error of each item's
 * icon download.
 */
package com.oplus.gallery.videoeditorpage.resource.listener;

import java.util.List;

public interface OnLoadingListener<T> {

    void onLoadingFinish(int totalCount, List<? extends T> list);

    void onLoadingError(int errorCode);

    void onIconDownloadFinish(T item);

    void onIconDownloadError(int errorCode, T item);
}
