/*
 * Adapts the cast view model to the photo pager. The slot count comes from the view model's diffed
 * data set. Every slot gets the same transparent overlay and renderer type 0. Focus changes go to
 * an optional listener. Every thumbnail, content, renderer, presentation, bind and cache callback
 * is handed unchanged to one PresentationPhotoSlotLoadingProxy, which is built from the same owner
 * and view model.
 */
package com.oplus.gallery.cast_page.ui

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import com.oplus.gallery.cast_page.viewmodel.PresentationContentViewModel
import com.oplus.gallery.cast_page.viewmodel.PresentationOwner
import com.oplus.gallery.photopager.PhotoPagerAdapter
import com.oplus.gallery.photopager.strategy.StateReply

class PresentationPageAdapter(
    presentationOwner: PresentationOwner,
    private val viewModel: PresentationContentViewModel,
) : PhotoPagerAdapter() {
    /**
     * When this is null, focus changes are dropped without error.
     */
    var onFocusChangedListener: ((slot: Int, focused: Boolean) -> Unit)? = null
    /**
     * This proxy is created once per adapter and reads the same viewModel as getSlotCount, so
     * loading and slot counting see one data set.
     */
    private val slotLoadingProxy = PresentationPhotoSlotLoadingProxy(presentationOwner, viewModel)

    /**
     * The with block brings the companion's extension getViewDataCount into scope on
     * diffedViewDataSet.
     */
    override fun getSlotCount() = with(PresentationContentViewModel) { viewModel.diffedViewDataSet.getViewDataCount() }

    override fun getSlotOverlay(slot: Int, builder: Any): Drawable {
        // The slot and builder are ignored, and one shared companion instance is returned for
        // every call.
        return transparentOverlay
    }

    override fun onSlotFocused(slot: Int, focused: Boolean) {
        onFocusChangedListener?.invoke(slot, focused)
    }

    override fun shouldPrepareThumbnail(reply: StateReply) {
        slotLoadingProxy.shouldPrepareThumbnail(reply)
    }

    override fun shouldReleaseThumbnail(reply: StateReply) {
        slotLoadingProxy.shouldReleaseThumbnail(reply)
    }

    override fun shouldPrepareContent(reply: StateReply) {
        slotLoadingProxy.shouldPrepareContent(reply)
    }

    override fun shouldReleaseContent(reply: StateReply) {
        slotLoadingProxy.shouldReleaseContent(reply)
    }

    override fun shouldPrepareContentRenderer(reply: StateReply) {
        slotLoadingProxy.shouldPrepareContentRenderer(reply)
    }

    override fun shouldStartPresentation(reply: StateReply) {
        slotLoadingProxy.shouldStartPresentation(reply)
    }

    override fun shouldRecycleContentRenderer(reply: StateReply) {
        slotLoadingProxy.shouldRecycleContentRenderer(reply)
    }

    override fun shouldStopPresentation(reply: StateReply) {
        slotLoadingProxy.shouldStopPresentation(reply)
    }

    override fun shouldBindData(reply: StateReply) {
        slotLoadingProxy.shouldBindData(reply)
    }

    override fun shouldUnbindData(reply: StateReply) {
        slotLoadingProxy.shouldUnbindData(reply)
    }

    override fun shouldCacheData(start: Int, end: Int) {
        slotLoadingProxy.shouldCacheData(start, end)
    }

    /**
     * A single renderer type means the pager treats every slot as the same kind of renderer.
     */
    override fun getSlotRendererType(slot: Int): Int = 0

    companion object {
        /**
         * ColorDrawable with no color argument draws color 0, which is fully transparent, and it
         * is shared by all adapter instances.
         */
        private val transparentOverlay = ColorDrawable()
    }
}
