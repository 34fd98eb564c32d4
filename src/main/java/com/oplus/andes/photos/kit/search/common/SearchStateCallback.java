package com.oplus.andes.photos.kit.search.common;

/**
 * Reports search state changes and failures; a failure carries a text reason.
 */
public interface SearchStateCallback {
    /**
     * 状态改变
     */
    void onStateChanged();

    /**
     * 错误
     * @param reason 原因
     */
    void onError(String reason);
}
