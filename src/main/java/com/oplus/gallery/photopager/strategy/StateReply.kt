/*
 * Carries the answer to one slot's state request. Subclasses implement success and
 * fail(Throwable), and string failures and timeouts are routed into the Throwable form.
 */
package com.oplus.gallery.photopager.strategy

import com.oplus.gallery.photopager.PhotoSlot

abstract class StateReply(
    val photoSlot: PhotoSlot,
    internal val replyFor: ReplyFor,
) {

    internal var reply: Result<ReplyFor>? = null

    fun isReplied() = reply != null

    var isTimeout = false

    open val isCancelled get(): Boolean { return false }

    open fun fail(failedAction: String) {
        failedAction.also { logMessage -> fail(RuntimeException(logMessage)) }
    }
    abstract fun fail(cause: Throwable)

    internal fun timeout() {
        // isTimeout is set before fail, so a subclass handling the failure can already see it.
        isTimeout = true
        fail(FAILURE_TIMEOUT)
    }

    abstract fun success()

    override fun toString(): String {
        return if (isCancelled) {
            "CANCELLED"
        } else if (reply?.isSuccess == true) {
            "SUCCESS"
        } else if (reply?.isFailure == true) {
            "FAILED(${reply?.exceptionOrNull()?.cause ?: ""})"
        } else {
            "NO_REPLY"
        }
    }
}
