/*
 * Shared SearchStep singleton standing for the dmp analysis query stage.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: dmp 分析查询接口
 **/
public final class AnalyzeDmpAccess extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final AnalyzeDmpAccess INSTANCE = new AnalyzeDmpAccess();

    /**
     * 构造
     */
    public AnalyzeDmpAccess() {
        // The arguments are constants, so every instance reports the same code and label.
        super(0x1400, "ANALYZE_DMP_ACCESS");
    }
}
