/*
 * Shared StatusInner singleton reporting a cache path that is invalid or does not exist.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 缓存路径异常或不存在
 **/
public final class CatchPathError extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final CatchPathError INSTANCE = new CatchPathError();

    /**
     * 构造
     */
    public CatchPathError() {
        // Passes a constant code and message, identical for all instances.
        super(0x49446, "缓存路径异常或不存在");
    }
}
