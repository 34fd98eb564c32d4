/*
 * Shared StatusInner singleton reporting that inference dimensions do not match.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 推理维度不一致
 **/
public final class InferenceDimensionInconformity extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final InferenceDimensionInconformity INSTANCE = new InferenceDimensionInconformity();

    /**
     * 构造方法
     */
    public InferenceDimensionInconformity() {
        // The status code and Chinese message are fixed, so every instance reports the same
        // values.
        super(0x49BB4, "推理维度不一致");
    }
}
