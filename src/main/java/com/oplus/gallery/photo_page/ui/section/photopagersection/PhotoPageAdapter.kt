/*
 * Supplies the photo pager with its slot count, a fixed overlay and renderer type, and focus
 * events. Each slot lifecycle step, from binding and caching data through thumbnail, content and
 * renderer preparation to presentation, release and recycling, is passed unchanged to a
 * PhotoSlotLoadingProxy built once at construction. That proxy receives the lifecycle owner, view
 * model, overlay scratch and optional callback, so all loading state lives there rather than in
 * the adapter.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.photo_page.ui.PhotoSlotOverlayScratch
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getTotalCount
import com.oplus.gallery.photopager.PhotoPagerAdapter
import com.oplus.gallery.photopager.strategy.StateReply

class PhotoPageAdapter(
    lifecycleOwner: LifecycleOwner,
    private val viewModel: PhotoViewModel,
    slotOverlayScratch: PhotoSlotOverlayScratch,
    callback: SlotLoadingCallback? = null
) : PhotoPagerAdapter() {

    companion object {
        /**
         * A single shared drawable is returned for every position, so no slot gets its own
         * overlay.
         */
        private val EMPTY_OVERLAY = ColorDrawable()
    }

    /**
     * Handed to the slot loading proxy, which decides when onLoadingRangeError is called; it may
     * be null.
     */
    interface SlotLoadingCallback {
        fun onLoadingRangeError()
    }

    /**
     * Assignable at any time; focus changes are silently dropped while it is null.
     */
    var onFocusChangedListener: ((position: Int, focused: Boolean) -> Unit)? = null

    private val slotLoadingProxy =
        PhotoSlotLoadingProxy(lifecycleOwner, viewModel, slotOverlayScratch, callback)

    override fun getSlotCount(): Int {
        // The pager's slot count is the total count reported by the view model's data loading.
        return viewModel.dataLoading.getTotalCount()
    }

    override fun getSlotOverlay(position: Int, builder: Any): Drawable {
        // Both the position and the builder are ignored.
        return EMPTY_OVERLAY
    }

    override fun onSlotFocused(position: Int, focused: Boolean) {
        onFocusChangedListener?.invoke(position, focused)
    }

    /**
     * Every slot uses renderer type 0, so all slots share one renderer kind.
     */
    override fun getSlotRendererType(position: Int): Int = 0

    /**
     * This and each override below forward the StateReply or index range unchanged to the proxy,
     * adding no logic of their own.
     */
    override fun shouldBindData(reply: StateReply) {
        slotLoadingProxy.shouldBindData(reply)
    }

    override fun shouldCacheData(index: Int, count: Int) {
        slotLoadingProxy.shouldCacheData(index, count)
    }

    override fun shouldPrepareContent(reply: StateReply) {
        slotLoadingProxy.shouldPrepareContent(reply)
    }

    override fun shouldPrepareContentRenderer(reply: StateReply) {
        slotLoadingProxy.shouldPrepareContentRenderer(reply)
    }

    override fun shouldPrepareThumbnail(reply: StateReply) {
        slotLoadingProxy.shouldPrepareThumbnail(reply)
    }

    override fun shouldRecycleContentRenderer(reply: StateReply) {
        slotLoadingProxy.shouldRecycleContentRenderer(reply)
    }

    override fun shouldReleaseContent(reply: StateReply) {
        slotLoadingProxy.shouldReleaseContent(reply)
    }

    override fun shouldReleaseThumbnail(reply: StateReply) {
        slotLoadingProxy.shouldReleaseThumbnail(reply)
    }

    override fun shouldStartPresentation(reply: StateReply) {
        slotLoadingProxy.shouldStartPresentation(reply)
    }

    override fun shouldStopPresentation(reply: StateReply) {
        slotLoadingProxy.shouldStopPresentation(reply)
    }

    override fun shouldUnbindData(reply: StateReply) {
        slotLoadingProxy.shouldUnbindData(reply)
    }
}
