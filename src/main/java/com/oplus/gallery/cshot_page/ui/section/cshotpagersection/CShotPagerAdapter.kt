/*
 * Supplies the photo pager with continuous-shot slots. The slot count follows the view model's
 * totalSize. Every slot gets renderer type 0 and one shared transparent overlay drawable, and
 * focus events report the slot index to onFocusChanged. Each slot lifecycle callback is forwarded
 * unchanged to a single CShotPhotoSlotLoadingProxy built from the lifecycle owner, view model and
 * overlay scratch. These callbacks include binding, caching, content and thumbnail preparation and
 * release, renderer handling, presentation and unbinding. The adapter itself keeps no per-slot
 * state.
 */
package com.oplus.gallery.cshot_page.ui.section.cshotpagersection

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.lifecycle.LifecycleOwner

import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.photopager.PhotoPagerAdapter
import com.oplus.gallery.photopager.strategy.StateReply

/**
 * Pager adapter for continuous-shot photos; slot loading is delegated to [CShotPhotoSlotLoadingProxy].
 *
 * @param lifecycleOwner LifecycleOwner
 * @param viewModel CShotViewModel
 * @param onFocusChanged (Int) -> Unit
 * @param overlayScratch OverlayScratch
 */
class CShotPagerAdapter(
    lifecycleOwner: LifecycleOwner,
    private val viewModel: CShotViewModel,
    private val onFocusChanged: (Int) -> Unit,
    overlayScratch: OverlayScratch,
) : PhotoPagerAdapter() {
    /**
     * Created once per adapter, so every slot's loading calls go through the same proxy instance.
     */
    private val slotLoadingProxy =
        CShotPhotoSlotLoadingProxy(lifecycleOwner, viewModel, overlayScratch)

    override fun getSlotCount(): Int {
        // A negative totalSize is clamped, so -1 yields 0 slots while 5 yields 5.
        return if (viewModel.totalSize < 0) 0 else viewModel.totalSize
    }

    override fun getSlotRendererType(index: Int): Int {
        // Every slot shares one renderer type.
        return 0
    }

    /**
     * Index and builder are ignored, and every slot gets the same drawable.
     */
    override fun getSlotOverlay(index: Int, builder: Any): Drawable {
        return transparentDrawable
    }

    override fun onSlotFocused(index: Int, focused: Boolean) {
        // The focused flag is dropped, so the callback fires with the index on both focus gain and
        // focus loss.
        onFocusChanged(index)
    }

    override fun shouldBindData(reply: StateReply) {
        slotLoadingProxy.shouldBindData(reply)
    }

    override fun shouldCacheData(startIndex: Int, endIndex: Int) {
        slotLoadingProxy.shouldCacheData(startIndex, endIndex)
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

    private companion object {
        /**
         * A ColorDrawable with no color set draws nothing. It lives in the companion, so all
         * adapters share it.
         */
        private val transparentDrawable = ColorDrawable()
    }
}
