package com.oplus.gallery.photopager.animationcontrol.scrollerimpl.scroller

import android.content.Context
import android.view.animation.Interpolator

/**
 * 单轴滚动器(如旋转角度): 用 [PhotoPagerScroller] 的 x 轴滚动, 读取 [current]。
 */
open class OverScroller(
    context: Context,
    interpolator: Interpolator,
) : PhotoPagerScroller(context, interpolator) {

    val current: Float
        get() = currX

    fun setInterpolator(interpolator: Interpolator) {
        mInterpolator = interpolator
    }

    /**
     * 从 [start] 滚动 [distance], 历时 [duration] 毫秒。
     */
    fun startScroll(start: Float, distance: Float, duration: Long) {
        startScroll(start, 0f, distance, 0f, duration)
    }

    /**
     * 停止滚动; [toFinal] 为 true 时停在终点, 否则停在当前位置。
     */
    fun abortAnimation(toFinal: Boolean) {
        if (toFinal) abortAnimation() else forceFinished(true)
    }
}
