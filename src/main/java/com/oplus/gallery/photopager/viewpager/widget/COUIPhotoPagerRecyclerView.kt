/*
 * Chooses how a smooth scroll for the pager is run. smoothScrollBy fills reused arrays with the
 * pager's sliding speed and its slow and fast distance thresholds, then classifies the move as a
 * slow next-page scroll or a fast one on the axis the layout manager scrolls. A match with a
 * configured interpolator goes through smoothScrollWithDuration, which zeroes the non-scrolling
 * axis, asks the pager for a duration and drives viewFlinger directly. Otherwise the default
 * RecyclerView scroll runs. Every path except a slow match without an interpolator reports a speed
 * type to the tracking helper.
 */
package com.oplus.gallery.photopager.viewpager.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.animation.Interpolator

import androidx.annotation.Px
import androidx.recyclerview.widget.COUIRecyclerView

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.track.producttracker.PictureTrackHelper

import kotlin.math.abs

/**
 * 负责[COUIPhotoViewPager]的滚动逻辑
 */
@SuppressLint("ViewConstructor")
open class COUIPhotoPagerRecyclerView(val viewPager: COUIPhotoViewPager, context: Context) : COUIRecyclerView(context) {

    private val pictureTrackHelper by lazy { PictureTrackHelper() }

    /**
     * These arrays are filled in place by the pager getters on each smoothScrollBy call. Index 0
     * is read for horizontal scrolling and index 1 for vertical.
     */
    private val slowNextDistances = FloatArray(2)
    private val fastNextDistances = FloatArray(2)
    private val slidingSpeeds = FloatArray(2)

    fun isFastSliding(speed: Float): Boolean {
        return abs(speed) >= viewPager.fastSlidingSpeedThreshold
    }

    /**
     * On the trailing edge only zero or negative distances pass, and on the other side only zero
     * or positive ones, both limited in size by the threshold. With threshold 200, a distance of
     * -150 passes only for the trailing edge, and 150 passes only otherwise.
     */
    fun isWithinThreshold(isTrailingEdge: Boolean, distance: Int, threshold: Float): Boolean {
        return if (isTrailingEdge) {
            distance <= 0 && abs(distance) <= threshold
        } else {
            distance >= 0 && abs(distance) <= threshold
        }
    }

    /**
     * The slow next-page check runs first. The fast check is reached only when it does not match,
     * and the default scroll also runs when the matching interpolator is not set.
     */
    override fun smoothScrollBy(@Px dx: Int, @Px dy: Int, interpolator: Interpolator?) {
        // 【特殊滑动方式】 非快速滑动且拖动距离在慢速翻页阈值内时，使用慢速翻页参数滑动到下一页
        viewPager.getSlidingSpeed(slidingSpeeds)
        val scrollerParameter = viewPager.scrollerParameter
        // Reverse layout is passed as the trailing-edge flag, so the expected sign of dx or dy
        // follows the layout direction.
        val isReverseDirection = viewPager.isReverseLayout()
        viewPager.getSlowSlidingNextPagerDistanceThreshold(slowNextDistances)
        val isSlowSlidingNextPage = if (layoutManager?.canScrollHorizontally() == true) {
            !isFastSliding(slidingSpeeds[0]) && isWithinThreshold(isReverseDirection, dx, slowNextDistances[0])
        } else {
            !isFastSliding(slidingSpeeds[1]) && isWithinThreshold(isReverseDirection, dy, slowNextDistances[1])
        }
        if (isSlowSlidingNextPage) {
            scrollerParameter.slowNextPageInterpolator?.let { slowNextPageInterpolator ->
                // 触发【特殊滑动方式】 滑动到下一页
                pictureTrackHelper.trackPhotoSlidingNextSpeedType(false)
                smoothScrollWithDuration(dx, dy, scrollerParameter.slowNextPageDuration, slowNextPageInterpolator, false)
                return
            }
            // This runs when the slow condition matched but no slow interpolator is configured,
            // and in this case no speed type is tracked.
            super.smoothScrollBy(dx, dy, interpolator)
        } else {
            viewPager.getFastSlidingNextPagerDistanceThreshold(fastNextDistances)
            val isFastSlidingNextPageCondition = if (layoutManager?.canScrollHorizontally() == true) {
                isFastSliding(slidingSpeeds[0]) && isWithinThreshold(isReverseDirection, dx, fastNextDistances[0])
            } else {
                isFastSliding(slidingSpeeds[1]) && isWithinThreshold(isReverseDirection, dy, fastNextDistances[1])
            }
            if (isFastSlidingNextPageCondition) {
                // The speed type is tracked before the interpolator check, so it is reported even
                // when the default scroll runs.
                pictureTrackHelper.trackPhotoSlidingNextSpeedType(true)
                val fastNextPageInterpolator = scrollerParameter.fastNextPageInterpolator
                if (fastNextPageInterpolator != null) {
                    smoothScrollWithDuration(dx, dy, scrollerParameter.fastNextPageDuration, fastNextPageInterpolator, true)
                    return
                }
                super.smoothScrollBy(dx, dy, interpolator)
            } else {
                pictureTrackHelper.trackPhotoSlidingNextSpeedType(true)
                super.smoothScrollBy(dx, dy, interpolator)
            }
        }
    }

    fun smoothScrollWithDuration(startX: Int, startY: Int, dragDuration: Int, interpolator: Interpolator, isFastScrollMode: Boolean) {
        var dx = startX
        var dy = startY
        // A suppressed layout ends the call before anything is scrolled.
        if (isLayoutSuppressed) {
            return
        }

        // 若不在滑动方向上,dx和dy重置为0
        val layoutManager = layoutManager
        if (layoutManager != null && !layoutManager.canScrollHorizontally()) {
            dx = 0
        }

        if (layoutManager != null && !layoutManager.canScrollVertically()) {
            dy = 0
        }

        if (dx == 0 && dy == 0) {
            GLog.d("COUIPhotoPagerRecyclerView", "slowSmoothScrollByCustom dix is zero return")
            return
        }

        // The duration is computed from the caller's startX and startY, not from the zeroed dx and
        // dy.
        val adjustDuration = viewPager.calculateSlidingDuration(startX, startY, dragDuration, isFastScrollMode)
        viewFlinger.smoothScrollBy(dx, dy, adjustDuration, interpolator)
    }
}
