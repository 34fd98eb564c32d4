/*
 * Shared SearchStep singleton for the multimodal query stage.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 多模态查询接口
 **/
public final class AnalyzeMultiModalAccess extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final AnalyzeMultiModalAccess INSTANCE = new AnalyzeMultiModalAccess();

    /**
     * 构造
     */
    public AnalyzeMultiModalAccess() {
        // The label is written MULTIMODAL without an underscore, unlike the MultiModal spelling of
        // the class name.
        super(0x1600, "ANALYZE_MULTIMODAL_ACCESS");
    }
}
