/*
 * Connects the shared sliding-show view model to the photo pager. The slot count follows the count
 * LiveData, and focus changes go back to the view model. Every loading-lifecycle callback (bind,
 * cache, prepare, release, present, recycle, unbind) is forwarded unchanged to the view model's
 * loading proxy. Refreshes arrive in two ways: the photo pager view model invalidates single slots
 * through its notifier, and each new count value triggers a full dataset change while the view
 * lifecycle is active.
 */
package com.oplus.gallery.slidingshow_page.ui.adapter

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.LifecycleOwner
import com.oplus.gallery.photopager.PhotoPagerAdapter
import com.oplus.gallery.photopager.strategy.StateReply
import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowPhotoPagerLoadingProxy
import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowViewModel

class SlidingShowPhotoPagerAdapter(
    private val viewModel: SlidingShowViewModel,
    viewLifecycleOwner: LifecycleOwner
) : PhotoPagerAdapter() {

    /**
     * The proxy is taken once at construction, so replacing it in the view model later is not seen
     * here.
     */
    private val loadingProxy: SlidingShowPhotoPagerLoadingProxy = viewModel.photoPagerViewModel.photoPagerLoadingProxy

    init {
        // 单个 Slot 刷新通知
        viewModel.photoPagerViewModel.notifier = { position: Int -> notifySlotInvalidate(position) }
        // 数据刷新通知
        viewModel.count.observe(viewLifecycleOwner) {
            notifyDataSetChanged()
        }
    }

    /**
     * Returns 0 until count has a value.
     */
    override fun getSlotCount(): Int {
        return viewModel.count.value ?: 0
    }

    /**
     * Every slot gets the same shared, empty ColorDrawable as its overlay; position and builder
     * are ignored.
     */
    override fun getSlotOverlay(position: Int, builder: Any): Drawable = emptyOverlay

    override fun getSlotRendererType(position: Int): Int {
        return RENDERER_TYPE_DEFAULT
    }

    override fun onSlotFocused(position: Int, focus: Boolean) {
        // This is forwarded both when a slot gains focus and when it loses it, because the focus
        // flag is not checked.
        viewModel.notifyFocusItemChanged(position)
    }

    override fun shouldBindData(reply: StateReply) {
        loadingProxy.shouldBindData(reply)
    }

    override fun shouldCacheData(min: Int, max: Int) {
        loadingProxy.shouldCacheData(min, max)
    }

    override fun shouldPrepareContent(reply: StateReply) {
        loadingProxy.shouldPrepareContent(reply)
    }

    override fun shouldPrepareContentRenderer(reply: StateReply) {
        loadingProxy.shouldPrepareContentRenderer(reply)
    }

    override fun shouldPrepareThumbnail(reply: StateReply) {
        loadingProxy.shouldPrepareThumbnail(reply)
    }

    override fun shouldRecycleContentRenderer(reply: StateReply) {
        loadingProxy.shouldRecycleContentRenderer(reply)
    }

    override fun shouldReleaseContent(reply: StateReply) {
        loadingProxy.shouldReleaseContent(reply)
    }

    override fun shouldReleaseThumbnail(reply: StateReply) {
        loadingProxy.shouldReleaseThumbnail(reply)
    }

    override fun shouldStartPresentation(reply: StateReply) {
        loadingProxy.shouldStartPresentation(reply)
    }

    override fun shouldStopPresentation(reply: StateReply) {
        loadingProxy.shouldStopPresentation(reply)
    }

    override fun shouldUnbindData(reply: StateReply) {
        loadingProxy.shouldUnbindData(reply)
    }

    companion object {
        private val emptyOverlay = ColorDrawable()
        private const val RENDERER_TYPE_DEFAULT = 0
    }
}
