/*
 * Models the IDLE to DATA step for one slot: sending the event passes the event itself to the
 * loading proxy's bind-data hook, so the proxy can later reply through the observer and reply
 * target held by the base event.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.strategy.ReplyFor
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.strategy.StateReplyObserver

/**
 * An event of IDLE -> DATA
 */
internal class BindDataEvent(
    loadingProxy: SlotLoadingProxy,
    replyObserver: StateReplyObserver<WindowStateEvent>,
    replyFor: ReplyFor,
    slot: PhotoSlot
) : WindowStateEvent(
    fromState = SlotState.IDLE,
    toState = SlotState.DATA,
    replyObserver = replyObserver,
    replyFor = replyFor,
    slot = slot
) {
    /**
     * The lambda captures the constructor's loadingProxy, which is never stored as a field, and
     * `this` here is the event, not the lambda.
     */
    override val sendToTarget: () -> Unit = {
        loadingProxy.shouldBindData(reply = this)
    }
}
