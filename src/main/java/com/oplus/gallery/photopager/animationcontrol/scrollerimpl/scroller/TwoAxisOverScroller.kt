/*
 * Extends the pager's scroller so a fling may end past its bounds by a set margin on each axis,
 * and so the interpolator can be swapped before a fling starts. It also reports whether a fling is
 * still running, using the inherited mode and finished flag.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl.scroller

import android.content.Context
import android.view.animation.Interpolator

/**
 * 双轴滚动器(平移、缩放): [PhotoPagerScroller] 加上可换的插值器、惯性滑动状态和可越界距离。
 */
open class TwoAxisOverScroller(
    context: Context,
    interpolator: Interpolator,
) : PhotoPagerScroller(context, interpolator) {

    /**
     * 正在惯性滑动(fling 模式且未结束)。
     */
    val isFlinging: Boolean
        get() = (mMode == FLING_MODE) && !isFinished

    /**
     * Writes the inherited mInterpolator field directly. The fling overload below calls this
     * first, so the new interpolator is already set when that fling starts.
     */
    fun setInterpolator(interpolator: Interpolator) {
        mInterpolator = interpolator
    }

    /**
     * 惯性滑动, 终点可越出范围 [overX]/[overY]; [interpolator] 不为空时同时替换插值器。
     */
    fun fling(
        startX: Float,
        startY: Float,
        velocityX: Float,
        velocityY: Float,
        minX: Float,
        maxX: Float,
        minY: Float,
        maxY: Float,
        overX: Float,
        overY: Float,
        interpolator: Interpolator?,
    ) {
        interpolator?.let { setInterpolator(it) }
        // Widens each bound by its margin, then calls the inherited eight-argument fling. For
        // example, minX 0, maxX 1000 and overX 50 give a range of -50 to 1050. A margin of zero
        // leaves the bounds unchanged.
        fling(startX, startY, velocityX, velocityY, minX - overX, maxX + overX, minY - overY, maxY + overY)
    }

    private companion object {
        /**
         * PhotoPagerScroller sets mMode to 1 for a fling and 0 for a scroll.
         */
        const val FLING_MODE = 1
    }
}
