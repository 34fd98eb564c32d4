/*
 * Shared SearchStep singleton standing for the error detection parsing stage.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 检错解析接口
 **/
public final class ParseLint extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final ParseLint INSTANCE = new ParseLint();

    /**
     * 构造
     */
    public ParseLint() {
        // The code and label are constants, identical for each instance.
        super(0x0E00, "PARSE_LINT");
    }
}
