/*
 * Shared SearchStep singleton standing for the intention analysis stage of a search.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 意图分析接口
 **/
public final class AnalyzeIntention extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final AnalyzeIntention INSTANCE = new AnalyzeIntention();

    /**
     * 构造
     */
    public AnalyzeIntention() {
        // Passes a fixed code and label, so all instances carry the same pair.
        super(0x1000, "ANALYZE_INTENTION");
    }
}
