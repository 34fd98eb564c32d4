/*
 * Describes a slot's DATA to IDLE transition as an event whose action asks the loading proxy to
 * unbind the slot's data.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.strategy.ReplyFor
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.strategy.StateReplyObserver

class UnbindDataEvent(loadingProxy: SlotLoadingProxy, replyObserver: StateReplyObserver<WindowStateEvent>, replyFor: ReplyFor, slot: PhotoSlot) :
    WindowStateEvent(SlotState.DATA, SlotState.IDLE, replyObserver, replyFor, slot) {
    /**
     * Built once per event, so every read of sendToTarget yields this lambda; it hands over the
     * event itself, whose success() or fail() then notifies the observer.
     */
    private val unbindDataAction: () -> Unit = {
        loadingProxy.shouldUnbindData(this)
    }

    override val sendToTarget: (() -> Unit)
        get() = unbindDataAction
}
