/*
 * Shared SearchStep singleton standing for the stage that filters dmp results.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 结果过滤
 **/
public final class ResultDmpFilter extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final ResultDmpFilter INSTANCE = new ResultDmpFilter();

    /**
     * 构造方法
     */
    public ResultDmpFilter() {
        // Passes a fixed code and label, so all instances carry the same pair.
        super(0x2600, "RESULT_DMP_FILTER");
    }
}
