/*
 * Shared StatusInner singleton reporting that a model file could not be opened.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 模型文件打开失败
 **/
public final class ModelOpenError extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final ModelOpenError INSTANCE = new ModelOpenError();

    /**
     * 构造方法
     */
    public ModelOpenError() {
        // The code and message are constants, so each instance reports the same pair.
        super(0x49BB1, "模型文件打开失败");
    }
}
