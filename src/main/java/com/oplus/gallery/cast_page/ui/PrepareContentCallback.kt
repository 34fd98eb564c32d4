package com.oplus.gallery.cast_page.ui

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.business.contentloading.loader.tile.PhotoTileAdapter
import com.oplus.gallery.business.drawable.AVPlayerDrawable
import com.oplus.gallery.business.drawable.TiledDrawable
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.StateReply

/**
 * The loaded content of a presentation slot: it is kept on the slot view data and handed to the
 * renderer to prepare, then the reply is answered and the confirm block told.
 */
internal object PrepareContentCallback {
    @JvmStatic
    fun onContentPrepared(
        proxy: PresentationPhotoSlotLoadingProxy,
        reply: StateReply,
        renderer: DrawableRenderer<View, Drawable>,
        block: PresentationPhotoSlotLoadingProxy.ConfirmBlock,
        drawable: Drawable?
    ) {
        proxy.getSlotViewData(reply).contentDrawable = drawable
        // The source must be set before prepareContent so the renderer prepares
        // this drawable.
        renderer.contentSource = drawable
        renderer.prepareContent { setSuccess ->
            if (setSuccess) {
                reply.success()
                if (drawable is TiledDrawable) {
                    // Tiled content starts with background tile tasks. It moves to
                    // the foreground on start presentation and back on stop.
                    proxy.viewModel.contentLoading.tileTaskDispatcher.addBackgroundTaskManager(drawable.tileAdapter as PhotoTileAdapter)
                } else if (drawable is AVPlayerDrawable) {
                }
            } else {
                reply.fail(PresentationPhotoSlotLoadingProxy.FAILED_ACTION_LOAD_FAIL)
            }

            block.replied()
        }
    }
}
