/*
 * Shared StatusInner singleton reporting a failure to load the vocab.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 加载vocab失败
 **/
public final class LoadVocabFailed extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final LoadVocabFailed INSTANCE = new LoadVocabFailed();

    /**
     * 构造
     */
    public LoadVocabFailed() {
        // Passes a constant code and message, identical for all instances.
        super(0x49BB9, "加载vocab失败");
    }
}
