/*
 * Shared SearchStep singleton standing for the result composition stage.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 结果合成
 **/
public final class ResultComposition extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final ResultComposition INSTANCE = new ResultComposition();

    /**
     * 构造方法
     */
    public ResultComposition() {
        // The label reads RESULT_COMPOSITOR, not the class name, so text matching must use it.
        super(0x2A00, "RESULT_COMPOSITOR");
    }
}
