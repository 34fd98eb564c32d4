/*
 * Shared SearchStep singleton standing for the empty, no-op action.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * 描述 空的动作
 **/
public final class NoneStep extends SearchStep {

    /**
     * 单例
     */
    @NotNull
    public static final NoneStep INSTANCE = new NoneStep();

    /**
     * 构造
     */
    public NoneStep() {
        // Constant arguments, so every instance carries the same code and label.
        super(0x0000, "NONE");
    }

}
