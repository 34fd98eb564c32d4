/*
 * Shared SearchStep singleton standing for the sql analysis query stage.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: sql 分析查询接口
 **/
public final class AnalyzeSqlAccess extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final AnalyzeSqlAccess INSTANCE = new AnalyzeSqlAccess();

    /**
     * 构造
     */
    public AnalyzeSqlAccess() {
        // The code and label are constants, identical for every instance.
        super(0x1200, "ANALYZE_SQL_ACCESS");
    }
}
