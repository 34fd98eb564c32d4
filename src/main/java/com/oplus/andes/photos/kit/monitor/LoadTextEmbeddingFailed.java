/*
 * Shared StatusInner singleton reporting a failure to load the text embedding.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 加载text embedding失败
 **/
public final class LoadTextEmbeddingFailed extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final LoadTextEmbeddingFailed INSTANCE = new LoadTextEmbeddingFailed();

    /**
     * 构造
     */
    public LoadTextEmbeddingFailed() {
        // The message spells it "Text" with a capital letter, while the code is fixed.
        super(0x49BB8, "加载Text embedding失败");
    }
}
