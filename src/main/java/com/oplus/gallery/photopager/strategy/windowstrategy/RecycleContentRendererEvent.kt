/*
 * Models the RENDER to THUMB step for one slot, the reverse of the renderer-preparing event:
 * sending it passes the event itself to the loading proxy's recycle-renderer hook, with the base
 * event's observer and reply target.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.strategy.ReplyFor
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.strategy.StateReplyObserver

/**
 * An event of RENDER -> THUMB
 */
internal class RecycleContentRendererEvent(
    loadingProxy: SlotLoadingProxy,
    replyObserver: StateReplyObserver<WindowStateEvent>,
    replyFor: ReplyFor,
    slot: PhotoSlot
) : WindowStateEvent(
    fromState = SlotState.RENDER,
    toState = SlotState.THUMB,
    replyObserver = replyObserver,
    replyFor = replyFor,
    slot = slot
) {
    /**
     * The closure keeps the only reference to loadingProxy, and `this` is the enclosing event, so
     * the proxy receives the event as its reply.
     */
    override val sendToTarget: () -> Unit = {
        loadingProxy.shouldRecycleContentRenderer(reply = this)
    }
}
