package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

/**
 * remove the slot's bindData requests, tear down its overlays and release its view data
 */
internal class TearDownOverlaysAction(
    private val proxy: PhotoSlotLoadingProxy,
    private val reply: StateReply
) : (PhotoSlotLoadingProxy.ConfirmBlock) -> Unit {
    override fun invoke(block: PhotoSlotLoadingProxy.ConfirmBlock) {
        // 清理掉该slot在请求数据队列中的请求
        proxy.bindDataRequests.removeIf(BindDataRequestSlotMatcher(reply))
        proxy.tearDownOverlays(reply.photoSlot)
        reply.photoSlot.viewData = null
        // This action always succeeds. The reply is sent before the block is released, in the same
        // order as the other actions.
        reply.success()
        block.replied()
    }
}
