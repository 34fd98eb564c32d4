/*
 * Ends the present transition on the reply's slot, mirroring StartPresentAction.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photopager.strategy.StateReply

/**
 * 结束过渡
 */
internal class StopPresentAction(
    private val reply: StateReply,
    private val proxy: PhotoSlotLoadingProxy
) : (PhotoSlotLoadingProxy.ConfirmBlock) -> Unit {
    override fun invoke(block: PhotoSlotLoadingProxy.ConfirmBlock) {
        reply.photoSlot.contentRenderer.let { renderer ->
            if (null == renderer) {
                // With no renderer the reply fails and the block is confirmed at once; otherwise
                // StopPresentCallback settles both after the renderer stops presenting.
                reply.fail("reply.failure.load_failed")
                block.replied()
                return
            }
            renderer.stopPresent(StopPresentCallback(proxy, reply, renderer, block))
        }
    }
}
