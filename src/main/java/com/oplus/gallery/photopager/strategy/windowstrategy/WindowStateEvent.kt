/*
 * Base for slot state transition events: each holds its fromState and toState, exposes a
 * sendToTarget action that subclasses route to the loading proxy, and records one success or
 * failure reply before notifying the observer. Cancellation is only a flag, so replying on a
 * cancelled event still records and notifies, with a warning.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

import com.oplus.gallery.photopager.Debugger
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.strategy.ReplyFor
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.strategy.StateReply
import com.oplus.gallery.photopager.strategy.StateReplyObserver

import kotlinx.coroutines.runBlocking

abstract class WindowStateEvent(
    internal val fromState: SlotState,
    internal val toState: SlotState,
    private val replyObserver: StateReplyObserver<WindowStateEvent>,
    replyFor: ReplyFor,
    slot: PhotoSlot,
) : StateReply(slot, replyFor) {
    /**
     * Set from outside to mark the event cancelled; read back through isCancelled.
     */
    internal var requestCancelEvent = false

    /**
     * Does nothing by default, so a subclass that does not override it sends nothing.
     */
    internal open val sendToTarget: (() -> Unit) = {}

    /**
     * runBlocking holds the caller until the observer callback returns. A timeout failure skips
     * the reply-twice check, so the observer can be notified even after an earlier reply.
     */
    override fun fail(failedException: Throwable) = runBlocking {
        // A timeout failure records no reply, the observer is still notified
        if (failedException.message != "reply.failure.timeout") {
            if (isReplied()) {
                logForIllegalState("[fail] can't reply twice")
                return@runBlocking
            }
            if (isCancelled) {
                Debugger.w(TAG, "[fail] event has been canceled, check StateReply.isCanceled before calling fail()")
            }
            this@WindowStateEvent.reply = Result.failure(failedException)
        }
        replyObserver.onStateReplied(this@WindowStateEvent)
    }

    /**
     * A second reply is logged and dropped without notifying the observer; the success value is
     * the replyFor this event was created with.
     */
    override fun success() = runBlocking {
        if (isReplied()) {
            logForIllegalState("[success] can't reply twice")
            return@runBlocking
        }
        if (isCancelled) {
            Debugger.w(TAG, "[success] event has been canceled, check StateReply.isCanceled before calling success()")
        }
        this@WindowStateEvent.reply = Result.success(replyFor)
        replyObserver.onStateReplied(this@WindowStateEvent)
    }

    override val isCancelled: Boolean
        get() = requestCancelEvent

    private fun logForIllegalState(message: String) {
        Debugger.e(TAG, message)
    }

    override fun toString(): String =
        "WindowStateEvent(fromState=$fromState, toState=$toState), ${super.toString()}"

    companion object {
        private const val TAG = "WindowStateEvent"
    }
}
