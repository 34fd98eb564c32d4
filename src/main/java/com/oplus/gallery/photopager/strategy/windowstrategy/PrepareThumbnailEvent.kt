/*
 * Models the DATA to THUMB step for one slot: sending the event passes the event itself to the
 * loading proxy's prepare-thumbnail hook, which can reply through the observer and reply target
 * kept by the base event.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.strategy.ReplyFor
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.strategy.StateReplyObserver

/**
 * An event of DATA -> THUMB
 */
internal class PrepareThumbnailEvent(
    loadingProxy: SlotLoadingProxy,
    replyObserver: StateReplyObserver<WindowStateEvent>,
    replyFor: ReplyFor,
    slot: PhotoSlot
) : WindowStateEvent(
    fromState = SlotState.DATA,
    toState = SlotState.THUMB,
    replyObserver = replyObserver,
    replyFor = replyFor,
    slot = slot
) {
    /**
     * The loadingProxy parameter is captured only here, and `this` is the enclosing event, so the
     * proxy receives the event as its reply.
     */
    override val sendToTarget: () -> Unit = {
        loadingProxy.shouldPrepareThumbnail(reply = this)
    }
}
