/*
 * Base type for a launch's transition description: it holds a background-color key set and a
 * thumbnail-position key set, each defaulting to an empty animation list, plus hooks subclasses
 * may override. makeActivityTransition returns null and notifyCurrentFocusPageChanged does nothing
 * unless overridden; the exit state in InternalPageTransitionMaker overrides the focus hook and
 * computes thumbnail positions on each read.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments.transition

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams

/**
 * Both properties are open, so subclasses may replace the constructor values with their own
 * initializers or getters.
 */
open class PageTransitionMaker(
    /**
     * 对于 Toolbar, ViewPager 等背景的 alpha 动画
     */
    open val backgroundColors: AnimationKeyParams<Color> = AnimationKeyParams(animations = arrayOf<Color>()),
    /**
     * 对于入场的缩略图位置变化的动画
     */
    open val thumbnailPositions: AnimationKeyParams<Rect> = AnimationKeyParams(animations = arrayOf<Rect>()),
) {
    /**
     * 转变 activity 的入口, 默认返回 null
     */
    @Suppress("unused")
    open fun makeActivityTransition(context: Context, surfaceRotation: Int): PageActivityTransition? = null

    /**
     * 对于当前焦点页面的项发生变化的回调
     * @param index 当前项索引
     * @param path 当前项路径
     */
    @Suppress("unused")
    open fun notifyCurrentFocusPageChanged(
        index: Int,
        path: Path?,
        silent: Boolean = false
    ) {
    }

    /**
     * Activity 过渡参数
     */
    data class PageActivityTransition(
        val surfaceRotation: Int,
        val transition: Int,
        val sourceBounds: RectF = emptySourceBounds()
    ) {
        /**
         * Supplies the default sourceBounds for PageActivityTransition from EmptySourceBounds.
         */
        companion object {
            internal fun emptySourceBounds(): RectF = EmptySourceBounds
        }
    }
}
