/*
 * Shared StatusInner singleton reporting that the embedding image op was never created.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description:  embedding image op未被创建
 **/
public final class EmbeddingImageOpUnCreate extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final EmbeddingImageOpUnCreate INSTANCE = new EmbeddingImageOpUnCreate();

    /**
     * 构造
     */
    public EmbeddingImageOpUnCreate() {
        // The code and message are fixed at construction and are the same for every instance.
        super(0x49BBE, "embedding image op未被创建");
    }
}
