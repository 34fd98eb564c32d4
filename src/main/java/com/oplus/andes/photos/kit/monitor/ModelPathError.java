/*
 * Shared StatusInner singleton reporting a model path that is invalid or does not exist.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 模型路径异常或不存在
 **/
public final class ModelPathError extends StatusInner {

    /**
     * 单例
     */
    @NotNull
    public static final ModelPathError INSTANCE = new ModelPathError();

    /**
     * 构造方法
     */
    public ModelPathError() {
        // Passes a fixed code and message, identical for all instances.
        super(0x49445, "模型路径异常或不存在");
    }
}
