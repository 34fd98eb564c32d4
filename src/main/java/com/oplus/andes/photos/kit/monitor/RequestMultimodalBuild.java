/*
 * Shared SearchStep singleton standing for the stage that builds a multimodal request.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description:请求 multimodal 构造
 **/
public final class RequestMultimodalBuild extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final RequestMultimodalBuild INSTANCE = new RequestMultimodalBuild();

    /**
     * 构造方法
     */
    public RequestMultimodalBuild() {
        // The code and label are constants, so every instance reports the same pair.
        super(0x1C00, "REQUEST_MULTIMODAL_BUILD");
    }
}
