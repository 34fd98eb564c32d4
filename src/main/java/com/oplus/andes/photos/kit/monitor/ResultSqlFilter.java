/*
 * Shared SearchStep singleton standing for the stage that filters sql results.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 结果过滤
 **/
public final class ResultSqlFilter extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final ResultSqlFilter INSTANCE = new ResultSqlFilter();

    /**
     * 构造方法
     */
    public ResultSqlFilter() {
        // Passes a fixed code and label, identical for all instances.
        super(0x2400, "RESULT_SQL_FILTER");
    }
}
