/*
 * Runs once the thumbnail transition allows it, either as the transition-state callback or
 * directly when no thumbnail drawable exists.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.drawable.Drawable
import android.view.View
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.strategy.StateReply

internal class TransitionDoneLambda(
    private val proxy: PhotoSlotLoadingProxy,
    private val reply: StateReply,
    private val drawable: Drawable?,
    private val confirmBlock: PhotoSlotLoadingProxy.ConfirmBlock,
    private val renderer: DrawableRenderer<View, Drawable>
) : () -> Unit {
    override fun invoke() {
        // Stores the loaded drawable, possibly null, on the slot's view data before attaching, so
        // the slot state holds the content the renderer receives.
        proxy.getOrCreateSlotViewData(reply).contentDrawable = drawable
        GLog.d(
            tag = proxy.tag,
            msgBlock = TransitionAnimOverLog(reply)
        )
        proxy.performAttachContentToRenderer(confirmBlock, reply, renderer, drawable)
    }
}
