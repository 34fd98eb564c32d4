/*
 * Answers a slot's request for a content renderer. Invoke checks the slot's item data and starts
 * loading a renderer, passing in the slot's current one. The loader's callback swaps the old
 * renderer for the loaded one in both the slot view data and the photo slot. Each finished path
 * settles the reply and then calls block.replied().
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.business.renderer.olive.OLiveRenderer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoSlotLoadingProxy.ConfirmBlock
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.StateReply

/**
 * 准备内容渲染器时的应答处理
 */
internal class RendererReplyLambda(
    private val proxy: PhotoSlotLoadingProxy,
    private val reply: StateReply
) : (ConfirmBlock) -> Unit {
    override fun invoke(block: ConfirmBlock) {
        // Called before itemViewData is read, so the read sees any update it makes.
        proxy.tryUpdateViewData(reply)
        val itemViewData = proxy.getOrCreateSlotViewData(reply).itemViewData
        if (itemViewData == null) {
            GLog.w(proxy.tag) {
                "[shouldPrepareContentRenderer] no viewData from replay(${reply.photoSlot.slot})"
            }
            // Without item data there is nothing to load, so the reply fails and the confirm block
            // is still notified before returning.
            reply.fail("reply.failure.invalid_data")
            block.replied()
            return
        }

        // The slot's existing renderer, possibly null, is passed to the loader and kept for the
        // comparison in the callback.
        val renderer: DrawableRenderer<View, Drawable>? = proxy.getOrCreateSlotViewData(reply).contentRenderer
        proxy.mainViewModel.contentLoading.startLoadContentRenderer(
            itemViewData,
            renderer
        ) { loadedRenderer ->
            handleRendererReply(renderer, proxy, reply, itemViewData, block, loadedRenderer)
        }
    }

    companion object {
        @JvmStatic
        fun handleRendererReply(
            renderer: DrawableRenderer<View, Drawable>?,
            proxy: PhotoSlotLoadingProxy,
            reply: StateReply,
            viewData: PhotoItemViewData,
            block: ConfirmBlock,
            renderer1: DrawableRenderer<View, Drawable>?
        ) {
            // True only when an old renderer exists and differs from the loaded one. Example: old
            // A with loaded B, or old A with loaded null, sets it; old A with loaded A, or old
            // null, leaves it false.
            var loadedThumb = false
            renderer?.let {
                if (renderer != renderer1) {
                    GLog.d(proxy.tag) {
                        "[shouldPrepareContentRenderer] recycle renderer slot = ${reply.photoSlot.slot}, renderer = $renderer"
                    }
                    proxy.updateRenderingStatus(
                        reply,
                        PhotoSlotLoadingProxy.LoadingStage.PREPARE_CONTENT_RENDERER
                    )
                    loadedThumb = true
                }
            }
            if (loadedThumb) {
                renderer?.run {
                    // After the status update above, this detaches the old renderer's source,
                    // frees the item's full-resolution content and hands the renderer back for
                    // recycling.
                    contentSource = null
                    proxy.mainViewModel.contentLoading.releaseLoadedContent(
                        viewData,
                        SizeType.FullResolution(5)
                    )
                    proxy.mainViewModel.contentLoading.recycleContentRenderer(this)
                }
            }
            // The loaded renderer, which may be null, replaces the old one in the slot view data
            // before the focus check below reads that view data.
            proxy.getOrCreateSlotViewData(reply).contentRenderer = renderer1
            // Runs only when a focus item exists. An OLive renderer gets the slot index for
            // logging and is told whether this slot's item is the focused one; for example, focus
            // id 7 and slot item id 7 give true.
            getFocusItemViewData(proxy.mainViewModel.dataLoading)?.id?.let { focusId ->
                (focusId == proxy.getOrCreateSlotViewData(reply).itemViewData?.id).let { isFocused ->
                    (renderer1 as? OLiveRenderer)?.let {
                        it.logIndex = reply.photoSlot.slot
                        it.onFocusChanged(isFocused)
                    }
                }
            }
            // The photo slot takes the same renderer as the view data, including null.
            reply.photoSlot.contentRenderer = renderer1
            // A null result fails the reply as load_failed, and any other result succeeds.
            renderer1?.run { reply.success() } ?: reply.fail("reply.failure.load_failed")
            // Notified on success and failure alike, after the reply is settled.
            block.replied()
        }
    }
}
