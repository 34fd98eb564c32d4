/*
 * Keeps a list's header, and optionally its bottom view, as wide as the list's inner area while
 * the side pane slides. startAnimation saves the original widths, each animating frame copies the
 * inner width again, and endAnimation puts the saved widths back. isRunning links these three
 * calls.
 */
package com.oplus.gallery.basebiz.sidepane

import android.view.View
import android.view.ViewGroup

/**
 * 依赖于列表的侧边栏动画：侧边栏平铺展开/收起时，列表的paddingEnd逐帧变化，头部视图（及其底部背景）的宽度
 * 随列表内容区的宽度变化，动画结束后恢复原有宽度。
 *
 * 由[SidePaneWithAlbumAnimation.addDependencyAnimation]加入，只在列表动画进行中收到回调。
 *
 * @property viewHeader 列表的头部视图
 * @property viewScrollContent 列表（滚动内容）
 * @property viewBottom 头部视图中随之变化的底部视图
 */
class SidePaneDependencyAnimation(
    private val viewHeader: View,
    private val viewScrollContent: View,
    private val viewBottom: View? = null
) : ISidePaneAnimation {

    private var isRunning = false
    private var headerWidth = ViewGroup.LayoutParams.MATCH_PARENT
    private var bottomWidth = ViewGroup.LayoutParams.MATCH_PARENT

    override fun startAnimation(config: SidePaneAnimationConfig): Boolean {
        // Widths are saved only on the first start of a run. A second start mid-run would
        // otherwise save the animated width, and endAnimation would then restore that instead.
        if (!isRunning) {
            headerWidth = viewHeader.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
            bottomWidth = viewBottom?.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        }
        isRunning = true
        followContentWidth()
        return true
    }

    override fun animating(state: SidePaneState, slideOffset: Float) {
        if (isRunning) {
            followContentWidth()
        }
    }

    /**
     * An end without a matching start changes nothing.
     */
    override fun endAnimation(state: SidePaneState) {
        if (!isRunning) {
            return
        }
        isRunning = false
        setWidth(viewHeader, headerWidth)
        viewBottom?.let { setWidth(it, bottomWidth) }
    }

    override fun isAnimating(): Boolean = isRunning

    private fun followContentWidth() {
        // Example: width 1000, paddingStart 24 and paddingEnd 300 give 676. A zero or negative
        // result, as before the first layout, leaves the widths alone rather than collapsing the
        // header.
        val contentWidth = viewScrollContent.width - viewScrollContent.paddingStart - viewScrollContent.paddingEnd
        if (contentWidth <= 0) {
            return
        }
        setWidth(viewHeader, contentWidth)
        viewBottom?.let { setWidth(it, contentWidth) }
    }

    private fun setWidth(view: View, width: Int) {
        val params = view.layoutParams ?: return
        // layoutParams is reassigned only on a change, which avoids requesting a layout on frames
        // where nothing moved.
        if (params.width != width) {
            params.width = width
            view.layoutParams = params
        }
    }
}
