/*
 * Inner status for a failed image embedding save: passes 304002 and its description to
 * StatusInner, shared through INSTANCE.
 */
package com.oplus.andes.photos.kit.monitor;

/**
 * 保存image embedding时失败
 */
public final class SaveImageEmbeddingFailed extends StatusInner {

    @org.jetbrains.annotations.NotNull
    public static final SaveImageEmbeddingFailed INSTANCE = new SaveImageEmbeddingFailed();

    public SaveImageEmbeddingFailed() {
        super(304002, "保存image embedding时失败");
    }

}
