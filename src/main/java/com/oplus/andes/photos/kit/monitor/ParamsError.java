/*
 * Shared StatusInner singleton reporting a parameter error.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 参数错误
 **/
public final class ParamsError extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final ParamsError INSTANCE = new ParamsError();

    /**
     * 构造
     */
    public ParamsError() {
        // Passes a constant code and message, identical for all instances.
        super(0x49F9A, "参数错误");
    }
}
