/*
 * Shared StatusInner singleton reporting that the image embedding has not been initialized.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: image embedding未初始化
 **/
public final class ImageEmbeddingUnInit extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final ImageEmbeddingUnInit INSTANCE = new ImageEmbeddingUnInit();

    /**
     * 构造方法
     */
    public ImageEmbeddingUnInit() {
        // Passes a constant code and message, the same for all instances.
        super(0x49BBA, "image embedding未初始化");
    }
}
