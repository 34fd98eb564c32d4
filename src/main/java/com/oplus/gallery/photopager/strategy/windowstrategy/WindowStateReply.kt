package com.oplus.gallery.photopager.strategy.windowstrategy

import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.strategy.ReplyFor
import com.oplus.gallery.photopager.strategy.SlotLoadingProxy
import com.oplus.gallery.photopager.strategy.SlotState
import com.oplus.gallery.photopager.strategy.StateReplyObserver

/**
 * Get the [WindowStateEvent] from [from] state to [to] state
 */
fun createWindowStateEvent(
    from: SlotState,
    to: SlotState,
    loadingProxy: SlotLoadingProxy,
    replyObserver: StateReplyObserver<WindowStateEvent>,
    replyFor: ReplyFor,
    slot: PhotoSlot,
): WindowStateEvent? = when {
    (from == SlotState.IDLE && to == SlotState.DATA) -> BindDataEvent(loadingProxy, replyObserver, replyFor, slot)
    (from == SlotState.DATA && to == SlotState.THUMB) -> PrepareThumbnailEvent(loadingProxy, replyObserver, replyFor, slot)
    (from == SlotState.THUMB && to == SlotState.RENDER) -> PrepareContentRendererEvent(loadingProxy, replyObserver, replyFor, slot)
    (from == SlotState.RENDER && to == SlotState.CONTENT) -> PrepareContentEvent(loadingProxy, replyObserver, replyFor, slot)
    (from == SlotState.CONTENT && to == SlotState.PRESENT) -> StartPresentEvent(loadingProxy, replyObserver, replyFor, slot)
    (from == SlotState.PRESENT && to == SlotState.CONTENT) -> StopPresentEvent(loadingProxy, replyObserver, replyFor, slot)
    (from == SlotState.CONTENT && to == SlotState.RENDER) -> ReleaseContentEvent(loadingProxy, replyObserver, replyFor, slot)
    (from == SlotState.RENDER && to == SlotState.THUMB) -> RecycleContentRendererEvent(loadingProxy, replyObserver, replyFor, slot)
    (from == SlotState.THUMB && to == SlotState.DATA) -> ReleaseThumbnailEvent(loadingProxy, replyObserver, replyFor, slot)
    (from == SlotState.DATA && to == SlotState.IDLE) -> UnbindDataEvent(loadingProxy, replyObserver, replyFor, slot)
    else -> null
}

/**
 * Timeout in milliseconds for the transition from [from] to [to], 0 for an unknown transition
 */
fun lookupTimeoutForEvent(from: SlotState, to: SlotState): Long = when {
    (from == SlotState.IDLE && to == SlotState.DATA) -> 5 * 1000
    (from == SlotState.DATA && to == SlotState.THUMB) -> 10 * 1000
    (from == SlotState.THUMB && to == SlotState.RENDER) -> 10 * 1000
    (from == SlotState.RENDER && to == SlotState.CONTENT) -> 5 * 1000
    (from == SlotState.CONTENT && to == SlotState.PRESENT) -> 3 * 1000
    (from == SlotState.PRESENT && to == SlotState.CONTENT) -> 3 * 1000
    (from == SlotState.CONTENT && to == SlotState.RENDER) -> 5 * 1000
    (from == SlotState.RENDER && to == SlotState.THUMB) -> 10 * 1000
    (from == SlotState.THUMB && to == SlotState.DATA) -> 10 * 1000
    (from == SlotState.DATA && to == SlotState.IDLE) -> 5 * 1000
    else -> 0
}
