package com.oplus.aiunit.vision

/**
 * 完成回调调用器。
 * 包装外部 onDone 回调，忽略错误码和消息，统一调用 onDone。
 *
 * @param onDone 完成回调
 */
class DoneCallbackInvoker(
    private val onDone: () -> Unit
) : (Int, String?) -> Unit {
    /**
     * errorCode and message are discarded, so onDone runs the same way on success and on failure.
     */
    override fun invoke(errorCode: Int, message: String?) {
        onDone()
    }
}
