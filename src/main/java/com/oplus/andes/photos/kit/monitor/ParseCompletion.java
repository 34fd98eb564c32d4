/*
 * Shared SearchStep singleton standing for the completion parsing stage.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 解析补全接口
 **/
public final class ParseCompletion extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final ParseCompletion INSTANCE = new ParseCompletion();

    /**
     * 构造
     */
    public ParseCompletion() {
        // The code and label are constants, so every instance reports the same pair.
        super(0x0800, "PARSE_COMPLETION");
    }
}
