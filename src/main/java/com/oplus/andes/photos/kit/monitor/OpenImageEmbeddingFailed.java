/*
 * Shared StatusInner singleton reporting a failure to open the image embedding file.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 打开image embedding file失败
 **/
public final class OpenImageEmbeddingFailed extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final OpenImageEmbeddingFailed INSTANCE = new OpenImageEmbeddingFailed();

    /**
     * 构造
     */
    public OpenImageEmbeddingFailed() {
        // The code and message are constants, so every instance reports the same status.
        super(0x4A381, "打开image embedding file失败");
    }
}
