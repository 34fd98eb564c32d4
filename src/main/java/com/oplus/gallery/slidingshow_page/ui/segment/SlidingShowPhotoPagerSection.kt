package com.oplus.gallery.slidingshow_page.ui.segment

import android.view.View
import androidx.annotation.VisibleForTesting
import com.oplus.aiunit.vision.PageActionRunnable
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.slidingshow_page.R
import com.oplus.gallery.slidingshow_page.ui.adapter.SlidingShowPhotoPagerAdapter
import kotlin.ExperimentalUnsignedTypes

/**
 * [SlidingShowPhotoPagerSection] 用于管理 [PhotoPager] 相关交互逻辑，
 * 该类持有一个 [PhotoPager] 的引用
 */
@VisibleForTesting
@ExperimentalUnsignedTypes
class SlidingShowPhotoPagerSection : SlidingShowSection() {
    internal lateinit var photoPager: PhotoPager

    override fun onViewCreated(view: View) {
        photoPager = view.findViewById(R.id.photo_pager)
        // The adapter observes the count with the fragment's view lifecycle, so it must be created
        // after the view exists.
        photoPager.hostLifecycle = fragment.viewLifecycleOwner
        photoPager.adapter = SlidingShowPhotoPagerAdapter(fragment.slidingShowViewModel, fragment.viewLifecycleOwner)
        // Posting defers bindData until after onViewCreated returns, once the adapter is in place.
        photoPager.post {
            photoPager.adapter?.notifyDataSetChanged()
        }
        // Once the photos are counted (after the adapter has rebound them), the pager goes to the photo the show was opened on.
        fragment.slidingShowViewModel.count.observe(fragment.viewLifecycleOwner) {
            photoPager.post(PageActionRunnable(this, 16))
        }
    }

    companion object {
        private const val TAG = "SlidingShowPhotoPagerSection"
    }

    override val tag: String = TAG
}
