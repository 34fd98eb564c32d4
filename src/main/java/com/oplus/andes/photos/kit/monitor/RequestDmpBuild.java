/*
 * Shared SearchStep singleton standing for the stage that builds a dmp request.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 请求 dmp 构造
 **/
public final class RequestDmpBuild extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final RequestDmpBuild INSTANCE = new RequestDmpBuild();

    /**
     * 构造方法
     */
    public RequestDmpBuild() {
        // Passes a constant code and label, identical for all instances.
        super(0x1A00, "REQUEST_DMP_BUILD");
    }
}
