/*
 * Shared StatusInner singleton reporting a failure to load the Image embedding.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 加载Image embedding失败
 **/
public final class LoadImageEmbeddingFailed extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final LoadImageEmbeddingFailed INSTANCE = new LoadImageEmbeddingFailed();

    /**
     * 构造
     */
    public LoadImageEmbeddingFailed() {
        // The code and message are constants, so every instance reports the same status.
        super(0x49BB7, "加载Image embedding失败");
    }
}
