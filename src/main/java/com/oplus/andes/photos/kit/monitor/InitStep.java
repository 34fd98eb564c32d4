/*
 * Shared SearchStep singleton marking the initialization action.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * 描述 初始化动作
 **/
public final class InitStep extends SearchStep {

    /**
     * 单例
     */
    @NotNull
    public static final InitStep INSTANCE = new InitStep();

    /**
     * 构造
     */
    public InitStep() {
        // Constant arguments, so INSTANCE and any new instance agree.
        super(0x0400, "INIT");
    }

}
