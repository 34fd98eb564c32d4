/*
 * Describes a slot's PRESENT to CONTENT transition as an event whose action asks the loading proxy
 * to stop presentation.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.strategy.ReplyFor
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.strategy.StateReplyObserver

class StopPresentEvent(loadingProxy: SlotLoadingProxy, replyObserver: StateReplyObserver<WindowStateEvent>, replyFor: ReplyFor, slot: PhotoSlot) :
    WindowStateEvent(SlotState.PRESENT, SlotState.CONTENT, replyObserver, replyFor, slot) {
    /**
     * Built once per event, so every read of sendToTarget yields this lambda; it hands over the
     * event itself, whose success() or fail() then notifies the observer.
     */
    private val stopPresentAction: () -> Unit = {
        loadingProxy.shouldStopPresentation(this)
    }

    override val sendToTarget: (() -> Unit)
        get() = stopPresentAction
}
