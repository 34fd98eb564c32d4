package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.StateReply

/**
 * Loads the full resolution content of the slot and attaches it to the slot's
 * content renderer once the thumbnail transition allows it.
 *
 * Fails the reply if the slot has no renderer or no view data, or if the reply
 * has been cancelled by the time the content is loaded.
 */
internal class ContentRendererLambda(
    private val reply: StateReply,
    private val proxy: PhotoSlotLoadingProxy
) : (PhotoSlotLoadingProxy.ConfirmBlock) -> Unit {
    override fun invoke(confirmBlock: PhotoSlotLoadingProxy.ConfirmBlock) {
        val renderer = reply.photoSlot.contentRenderer
        // View data is fetched only when a renderer exists. If either is null, the reply fails and
        // is confirmed.
        val viewData = if (renderer != null) proxy.getOrCreateSlotViewData(reply).itemViewData else null
        if (renderer == null || viewData == null) {
            reply.fail("reply.failure.load_failed")
            confirmBlock.replied()
            return
        }

        // The special thumbnail type is looked up by media id and passed into the full-resolution
        // size request.
        val specialThumbnailType = proxy.mainViewModel.contentLoading.getSpecialThumbnailType(viewData.mediaId)
        proxy.mainViewModel.contentLoading.startLoadContent(
            viewData,
            SizeType.FullResolution(5, specialThumbnailType)
        ) { drawable ->
            invokeLambda(reply, proxy, confirmBlock, renderer, drawable)
        }
    }

    companion object {
        @JvmStatic
        fun invokeLambda(
            reply: StateReply,
            proxy: PhotoSlotLoadingProxy,
            confirmBlock: PhotoSlotLoadingProxy.ConfirmBlock,
            renderer: DrawableRenderer<View, Drawable>,
            drawable: Drawable?
        ) {
            if (reply.isCancelled) {
                // The reply can be cancelled while loading runs. A late drawable is then dropped,
                // and the reply is failed and confirmed.
                GLog.d(tag = proxy.tag, msgBlock = CancelledReplyLog)
                reply.fail("reply.failure.fault")
                confirmBlock.replied()
                return
            }

            // Attaching waits for the thumbnail transition. The callback is registered only when a
            // transition drawable exists; otherwise the content is attached at once.
            val transitionDone = TransitionDoneLambda(proxy, reply, drawable, confirmBlock, renderer)
            proxy.getOrCreateSlotViewData(reply).thumbnailDrawable?.checkTransitionState(transitionDone)
                ?: transitionDone()
        }
    }
}
