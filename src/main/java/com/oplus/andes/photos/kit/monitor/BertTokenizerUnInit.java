/*
 * Shared StatusInner singleton reporting that the BertTokenizer has not been initialized.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: BertTokenizer未初始化
 **/
public final class BertTokenizerUnInit extends StatusInner {
    /**
     * 单例模式
     */
    @NotNull
    public static final BertTokenizerUnInit INSTANCE = new BertTokenizerUnInit();

    /**
     * 构造
     */
    public BertTokenizerUnInit() {
        // Both the hex status code and the Chinese message are fixed.
        super(0x49BB5, "BertTokenizer未初始化");
    }
}
