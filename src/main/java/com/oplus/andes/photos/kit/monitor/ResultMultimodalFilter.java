/*
 * Shared SearchStep singleton standing for the stage that filters multimodal results.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 结果过滤
 **/
public final class ResultMultimodalFilter extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final ResultMultimodalFilter INSTANCE = new ResultMultimodalFilter();

    /**
     * 构造方法
     */
    public ResultMultimodalFilter() {
        // The code and label are constants, so every instance reports the same values.
        super(0x2800, "RESULT_MULTIMODAL_FILTER");
    }
}
