/*
 * Shared StatusInner singleton reporting that engine initialization failed.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description:初始化引擎失败
 **/
public final class InitEngineFailed extends StatusInner {

    /**
     * 单例模式
     */
    @NotNull
    public static final InitEngineFailed INSTANCE = new InitEngineFailed();

    /**
     * 构造方法
     */
    public InitEngineFailed() {
        // Passes a fixed code and message, the same for all instances.
        super(0x4944D, "初始化引擎失败");
    }
}
