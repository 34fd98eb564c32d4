/*
 * Shared StatusInner singleton reporting an error during mnn inference.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: mnn推理异常
 **/
public final class MnnInferenceError extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final MnnInferenceError INSTANCE = new MnnInferenceError();

    /**
     * 构造
     */
    public MnnInferenceError() {
        // The status code and message are fixed and are the same for every instance.
        super(0x49BBC, "mnn推理异常");
    }
}
