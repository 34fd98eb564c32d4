/*
 * Shared SearchStep singleton standing for the named entity extraction stage.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 命名实体提取接口
 **/
public final class ParseNer extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final ParseNer INSTANCE = new ParseNer();

    /**
     * 构造
     */
    public ParseNer() {
        // Passes a fixed code and label, so all instances agree.
        super(0x0C00, "PARSE_NER");
    }
}
