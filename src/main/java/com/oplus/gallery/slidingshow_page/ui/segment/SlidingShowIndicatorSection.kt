/*
 * Sets up the indicator strip. It installs an adapter whose taps move the view model's focus,
 * turns off item animations on the inner RecyclerView and raises fling friction. On every layout
 * it reports how many items fit to the view model and recentres the current item. bindPhotoPager
 * works only after onViewCreated has run, since it uses the lateinit indicator.
 */
package com.oplus.gallery.slidingshow_page.ui.segment

import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photopager.PhotoPager
import com.oplus.gallery.photopagerindicator.PhotoPagerIndicator
import com.oplus.gallery.slidingshow_page.R
import com.oplus.gallery.slidingshow_page.ui.adapter.SlidingShowIndicatorAdapter
import kotlin.ExperimentalUnsignedTypes
import kotlin.math.ceil

/**
 * [SlidingShowIndicatorSection] 用于管理 [PhotoPagerIndicator] 相关交互逻辑，
 * 该类持有一个 [PhotoPagerIndicator] 的引用
 */
@VisibleForTesting
@ExperimentalUnsignedTypes
class SlidingShowIndicatorSection : SlidingShowSection() {
    internal lateinit var indicator: PhotoPagerIndicator

    override fun onViewCreated(view: View) {
        indicator = view.findViewById(R.id.photo_indicator)
        indicator.adapter = SlidingShowIndicatorAdapter(fragment.slidingShowViewModel).apply {
            onItemClicked = { position -> fragment.slidingShowViewModel.notifyFocusItemChanged(position) }
        }

        // 取消条目动画
        indicator.getChildAt(0).let {
            if(it is RecyclerView) {
                (it as RecyclerView).itemAnimator = null
            }
        }
        // 调整额外摩擦力系数
        indicator.extraFriction = 2f

        // 使用 addOnLayoutChangeListener 确保进行操作前 visibleItemCount 不会为 0 进行操作
        indicator.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            val visibleCount = calculateVisibleItemCount(right - left, bottom - top)
            fragment.slidingShowViewModel.updateVisibleItemCount(visibleCount)
            // The current item becomes the integer half of the item count: 9 items give 4 and 0
            // items give 0. This is reapplied after every layout change.
            indicator.adapter?.getItemCount()?.let {
                // 校准当前显示区域的中间位置索引
                indicator.currentItem = it / 2
            }
        }
    }

    @VisibleForTesting
    fun calculateVisibleItemCount(itemSize: Int, totalSize: Int): Int {
        return if (itemSize > 0) {
            ceil(totalSize.toDouble() / itemSize).toInt()
        } else {
            0
        }
    }

    fun bindPhotoPager(photoPager: PhotoPager) {
        indicator.bindPhotoPager(photoPager)
        GLog.d(TAG, "[bindPhotoPager] photoPager: $photoPager")
    }

    companion object {
        private const val TAG = "SlidingShowIndicatorSection"
    }

    override val tag: String = TAG
}
