/*
 * Shared StatusInner singleton reporting that the inference engine has not been initialized.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description:推理引擎未初始化
 **/
public final class InferenceEngineUnInit extends StatusInner {

    /**
     * 单例
     */
    @NotNull
    public static final InferenceEngineUnInit INSTANCE = new InferenceEngineUnInit();

    /**
     * 构造方法
     */
    public InferenceEngineUnInit() {
        // The code and message are constants, identical for each instance.
        super(0x49BB2, "推理引擎未初始化");
    }
}
