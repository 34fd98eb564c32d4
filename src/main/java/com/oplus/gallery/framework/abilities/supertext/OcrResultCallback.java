package com.oplus.gallery.framework.abilities.supertext;

import org.jetbrains.annotations.NotNull;

/**
 * 事件回调，用于向业务层传递结果
 *
 */
public interface OcrResultCallback {

    /**
     * ocr识别成功的回调方法。
     */
    void onSuccess(@NotNull OcrResultBean result);

    /**
     * ocr识别发生错误时的回调方法。
     */
    void onError(int errorCode);
}
