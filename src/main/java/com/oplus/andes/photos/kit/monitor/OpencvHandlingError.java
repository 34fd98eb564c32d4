/*
 * Shared StatusInner singleton reporting an error while processing with opencv.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: opencv处理异常
 **/
public final class OpencvHandlingError extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final OpencvHandlingError INSTANCE = new OpencvHandlingError();

    /**
     * 构造
     */
    public OpencvHandlingError() {
        // The status code and message are fixed, the same for each instance.
        super(0x49BBD, "opencv处理异常");
    }
}
