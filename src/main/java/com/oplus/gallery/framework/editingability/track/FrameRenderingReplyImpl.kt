/*
 * Wraps a nullable IFrameRenderingReply and forwards each rendering and sink callback to it with
 * the same arguments. Callers can invoke any callback without a null check, and when the wrapped
 * reply is null every call does nothing.
 */
package com.oplus.gallery.framework.editingability.track

import com.oplus.gallery.framework.abilities.editing.misc.Timestamp

/**
 * 封装中断哨兵。
 *
 * @param reply 中断回调。
 */
class FrameRenderingReplyImpl(private val reply: IFrameRenderingReply?) : IFrameRenderingReply {
    /**
     * 渲染中断。
     *
     * @param cause 中断原因。
     */
    override fun renderingCancel(cause: String) {
        // With a null reply the cancel cause is dropped without any log.
        reply?.renderingCancel(cause)
    }

    /**
     * 渲染出错。
     *
     * @param code 错误码。
     * @param errorMessage 错误信息。
     */
    override fun renderingFailed(
        code: Int,
        errorMessage: String,
    ) {
        // Code and message are passed through unchanged; no mapping happens here.
        reply?.renderingFailed(code, errorMessage)
    }

    /**
     * 渲染成功。
     */
    override fun renderingSuccess() {
        reply?.renderingSuccess()
    }

    /**
     * 回调导出中断及原因。
     */
    override fun sinkCancel(cause: String) {
        reply?.sinkCancel(cause)
    }

    /**
     * 回调导出失败以及错误信息。
     */
    override fun sinkFailed(
        code: Int,
        errorMessage: String,
    ) {
        reply?.sinkFailed(code, errorMessage)
    }

    /**
     * 导出成功。
     */
    override fun sinkSuccess(
        current: Timestamp,
        duration: Timestamp,
    ) {
        // current and duration go to the wrapped reply as given.
        reply?.sinkSuccess(current, duration)
    }

    companion object
}
