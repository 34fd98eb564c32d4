/*
 * Answers a slot's request for a thumbnail. Invoke checks the slot's item data and starts loading
 * a full thumbnail using the item's special thumbnail type and the slot's effect options. The
 * loader's callback finishes the reply on the main dispatcher. A non-null drawable fills the slot
 * thumbnail, and a null one fails the reply as load_failed. Either way, the tips overlay is torn
 * down and the confirm block is notified.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.drawable.Drawable
import com.oplus.gallery.business.contentloading.SizeType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoSlotLoadingProxy.ConfirmBlock
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photopager.strategy.StateReply
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 准备缩略图时的应答处理
 */
internal class ThumbnailReplyLambda(
    private val proxy: PhotoSlotLoadingProxy,
    private val reply: StateReply
) : (ConfirmBlock) -> Unit {
    override fun invoke(block: ConfirmBlock) {
        proxy.tryUpdateViewData(reply)
        val itemViewData = proxy.getOrCreateSlotViewData(reply).itemViewData
        if (itemViewData == null) {
            GLog.w(proxy.tag) {
                "[shouldPrepareThumbnail] no viewData from replay(${reply.photoSlot.slot})"
            }
            // Missing item data fails the reply and still notifies the confirm block before
            // returning.
            reply.fail("reply.failure.invalid_data")
            block.replied()
            return
        }
        // Called before the load starts; its return value is not used here.
        proxy.getOrCreateThumbnailDrawable(reply, itemViewData)

        // The special type for this media id is passed into the FullThumb size requested below.
        val imageArt = proxy.mainViewModel.contentLoading.getSpecialThumbnailType(
            itemViewData.mediaId
        )

        proxy.mainViewModel.contentLoading.startLoadContent(
            viewData = itemViewData,
            sizeType = SizeType.FullThumb(
                3,
                imageArt
            ),
            options = proxy.getEffectOptions(proxy.getOrCreateSlotViewData(reply)),
            contentCallback = { drawable: Drawable? ->
                onDrawableLoaded(proxy, reply, block, itemViewData, drawable)
            }
        )
        // Runs right after the load is started, without waiting for the content callback.
        proxy.trySetThumbnailWhenTransitionEnd(itemViewData, reply)
    }

    companion object {
        @JvmStatic
        fun onDrawableLoaded(
            proxy: PhotoSlotLoadingProxy,
            reply: StateReply,
            block: ConfirmBlock,
            viewData: PhotoItemViewData,
            drawable: Drawable?
        ) {
            // Main.immediate runs the block at once when already on the main thread, and otherwise
            // dispatches it there. The trace brackets the whole step.
            proxy.mainViewModel.launch(Dispatchers.Main.immediate) {
                GTrace.traceBegin {
                    "shouldPrepareThumbnail.finish.${reply.photoSlot.slot}.${viewData.tagFlags}"
                }
                drawable?.let {
                    // The old thumbnail is cleared before the status update and the new drawable
                    // are applied.
                    reply.photoSlot.thumbnail = null

                    proxy.updateRenderingStatus(
                        reply,
                        PhotoSlotLoadingProxy.LoadingStage.PREPARE_THUMBNAIL
                    )
                    // View data is refreshed again before the new drawable is set and the
                    // recommended size is updated from it.
                    proxy.tryUpdateViewData(reply)
                    proxy.setSlotThumbnail(reply, it)
                    proxy.updateRecommendSize(reply, it)
                    reply.success()
                }
                // A null drawable fails the reply. The non-null branch above has already
                // succeeded, so exactly one outcome is set.
                drawable ?: reply.fail("reply.failure.load_failed")
                proxy.tearDownPhotoTipsOverlayIfNeeded(
                    reply.photoSlot,
                    "shouldPrepareThumbnail"
                )
                // Notified on both outcomes, and before traceEnd, so the trace also covers the
                // reply.
                block.replied()
                GTrace.traceEnd()
            }
        }
    }
}
