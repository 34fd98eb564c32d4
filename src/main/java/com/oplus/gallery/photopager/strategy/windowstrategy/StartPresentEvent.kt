/*
 * Describes a slot's CONTENT to PRESENT transition as an event whose action asks the loading proxy
 * to start presentation.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.strategy.ReplyFor
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.strategy.StateReplyObserver

class StartPresentEvent(loadingProxy: SlotLoadingProxy, replyObserver: StateReplyObserver<WindowStateEvent>, replyFor: ReplyFor, slot: PhotoSlot) :
    WindowStateEvent(SlotState.CONTENT, SlotState.PRESENT, replyObserver, replyFor, slot) {
    /**
     * Built once per event, so every read of sendToTarget yields this lambda; it hands over the
     * event itself, whose success() or fail() then notifies the observer.
     */
    private val startPresentAction: () -> Unit = {
        loadingProxy.shouldStartPresentation(this)
    }

    override val sendToTarget: (() -> Unit)
        get() = startPresentAction
}
