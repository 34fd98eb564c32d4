package com.oplus.gallery.framework.editingability.track;

import org.jetbrains.annotations.NotNull;

/**
 * 渲染结果回调接口
 */
public interface IRenderingReply {

    /**
     * 渲染成功
     */
    void renderingSuccess();

    /**
     * 渲染失败
     *
     * @param code
     * @param msg
     */
    void renderingFailed(int code, @NotNull String msg);

    /**
     *  渲染被取消
     *
     * @param msg to info
     */
    void renderingCancel(@NotNull String msg);

}
