/*
 * Shared SearchStep singleton standing for the word segmentation parsing stage.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 分词解析接口
 **/
public final class ParseSegment extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final ParseSegment INSTANCE = new ParseSegment();

    /**
     * 构造
     */
    public ParseSegment() {
        // The code and label are constants, identical for every instance.
        super(0x0A00, "PARSE_SEGMENT");
    }
}
