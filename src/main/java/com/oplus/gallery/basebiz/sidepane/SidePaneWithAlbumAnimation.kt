/*
 * Animates a RecyclerView's end padding in step with side pane slides and forwards each start,
 * frame and end to the registered dependency animations. startAnimation runs only while the owner
 * is resumed and the new state is flat. It saves clipToPadding in a view tag along with the end
 * padding, widens the end padding to cover the columns that vanish, and notifies the visible
 * items. animating then interpolates the padding on each frame, and endAnimation restores the
 * saved clip and padding. isAnimating gates both of those calls, so they do nothing until a start
 * succeeds.
 */
package com.oplus.gallery.basebiz.sidepane

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.view.ViewNative
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * recycler view的动画策略
 *
 * 该策略会对RecyclerView的paddingEnd进行调整，支持添加多个依赖动画同步播放。
 *
 * @see ISidePaneAnimation
 * @see DefaultLifecycleObserver
 * @see SidePaneAnimationConfig
 *
 * @property lifecycleOwner 与当前动画绑定的生命周期
 * @property recyclerView 需要处理动画的视图
 */
class SidePaneWithAlbumAnimation(
    private val lifecycleOwner: LifecycleOwner,
    private val recyclerView: RecyclerView
) : ISidePaneAnimation, DefaultLifecycleObserver {
    private val logTag: String =
        StringBuilder("SidePaneWithAlbumAnimation#").append(lifecycleOwner.javaClass.simpleName).toString()

    /**
     * Extra end padding that startAnimation sets on top of originalPaddingEnd. It is updated only
     * when currentItemWidth is positive.
     */
    private var paddingDelta = 0
    private var originalPaddingEnd = 0

    private var animationConfig = SidePaneAnimationConfig.instance
    private var isAnimating: Boolean = false

    override fun isAnimating(): Boolean = isAnimating

    private val dependencyAnimations: MutableList<ISidePaneAnimation> by lazy { mutableListOf() }


    private val isResumed: Boolean get() = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    init {
        lifecycleOwner.lifecycle.addObserver(this)

        // 仅读取宽度，未使用其结果
        recyclerView.width
    }

    fun addDependencyAnimation(animation: ISidePaneAnimation?) {
        // Null is ignored. An animation added twice is called twice per event, and each remove
        // call drops one entry.
        animation?.also { dependencyAnimations.add(it) }
    }

    fun removeDependencyAnimation(animation: ISidePaneAnimation?) {
        animation?.also { dependencyAnimations.remove(it) }
    }

    override fun animating(newState: SidePaneState, fraction: Float) {
        if (!isAnimating) {
            return
        }

        val floatFraction = (if (newState.isOpen()) fraction else (1 - fraction))
        // Equals paddingDelta*(1-floatFraction). With paddingDelta 300, an opening state at
        // fraction 0.25 gives -75 + 300 = 225 extra padding. A closing state at 0.25 uses 0.75 and
        // gives 75.
        val paddingEndDelta = (-paddingDelta * floatFraction).toInt() + paddingDelta
        recyclerView.setPaddingRelative(
            recyclerView.paddingStart,
            recyclerView.paddingTop,
            originalPaddingEnd + paddingEndDelta,
            recyclerView.paddingBottom
        )

        dependencyAnimations.forEach {
            it.animating(newState, fraction)
        }
    }

    override fun endAnimation(newState: SidePaneState) {
        GLog.d(logTag, StringBuilder("endAnimation: isResumed:").append(isResumed).append(" newState=")
            .append(newState).append(" isAnimating=").append(isAnimating).toString())
        if (!isAnimating) {
            return
        }
        // Cleared before forwarding, so any later end call returns early until a new start
        // succeeds.
        isAnimating = false

        dependencyAnimations.forEach { it.endAnimation(newState) }

        // The restore reads originalPaddingEnd, so it must run before that field is reset to zero.
        restoreClipAndPadding()

        originalPaddingEnd = 0
    }

    /**
     * Restores the clipToPadding saved in the tag at start, and falls back to true when no
     * Boolean is stored, and the end padding the list had before the slide.
     */
    private fun restoreClipAndPadding() {
        recyclerView.clipToPadding = (recyclerView.getTag(R.id.base_clip_to_padding) as? Boolean) ?: true
        recyclerView.setPaddingRelative(
            recyclerView.paddingStart,
            recyclerView.paddingTop,
            originalPaddingEnd,
            recyclerView.paddingBottom
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycleOwner.lifecycle.removeObserver(this)

        dependencyAnimations.clear()
    }

    /**
     * 开始动画：仅在页面resumed且新状态为平铺时执行，调整RecyclerView的paddingEnd并通知可见item刷新。
     */
    override fun startAnimation(config: SidePaneAnimationConfig): Boolean {
        GLog.d(logTag, StringBuilder("startAnimation:isAnimating=").append(isAnimating).append(" isResumed:")
            .append(isResumed).append(" config=").append(config).append(' ').toString())
        // For other states, or when the page is not resumed, padding is left untouched and false
        // is returned, so no dependency is started.
        if (!isResumed || !config.newState.isFlat()) {
            return false
        }

        // Only the first start of a run saves the clip and padding. A restart during an animation
        // keeps the values from before the slide, not the widened padding.
        if (!isAnimating) {
            recyclerView.setTag(R.id.base_clip_to_padding, recyclerView.clipToPadding)
            recyclerView.clipToPadding = false

            originalPaddingEnd = recyclerView.paddingEnd
            val originRecyclerViewWidth = recyclerView.width

            val paddingEndAtClosing = if (config.newState.isOpen()) {
                originRecyclerViewWidth
            } else {
                originRecyclerViewWidth - config.slideWidth
            }
        }
        animationConfig = config
        val currentSpanCount = animationConfig.currentSpanCount
        val nextSpanCount = animationConfig.nextSpanCount
        // Number of columns removed or added by this step. For example, 4 current spans and 3 next
        // spans give 1.
        val itemCountCurrent = currentSpanCount - nextSpanCount
        // 停止滚动并结束所有等待中的动画
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            recyclerView.stopScroll()
            if (recyclerView.scrollY != 0) {
                ViewNative.setScrollY(recyclerView, 0)
            }
        }
        recyclerView.itemAnimator?.apply {
            endAnimations()
        }
        if (animationConfig.currentItemWidth > 0) {
            // 当前图库卡片已宽+所在列的间隔宽
            val contentWidth = animationConfig.currentItemWidth + animationConfig.gapWidth
            // 当前收缩阶段会消失/显示多少列，每列占用乘以增减的图库卡片列数就得到了消失列的总宽度
            val paddingEndAtDefault = contentWidth * itemCountCurrent

            // This replaces the end padding rather than adding to it. With item width 200, gap 16
            // and one column, the end padding becomes 216.
            recyclerView.setPaddingRelative(
                recyclerView.paddingStart,
                recyclerView.paddingTop,
                paddingEndAtDefault,
                recyclerView.paddingBottom
            )

            // Measured against the saved end padding, for example 216 - 24 = 192, which animating
            // then scales each frame.
            paddingDelta = recyclerView.paddingEnd - originalPaddingEnd
        }

        // 使用有效item数据通知动画开始和结束
        val effectLayoutManager = (recyclerView.layoutManager as? GridLayoutManager)?.takeIf {
            recyclerView.adapter != null
        }
        effectLayoutManager?.also { layoutManager ->
            val startPosition = layoutManager.findFirstVisibleItemPosition()
            // Covers the visible range plus nextSpanCount more positions. With first 10, last 21
            // and nextSpanCount 3, that is 12 + 3 = 15 items.
            val count = (layoutManager.findLastVisibleItemPosition() - startPosition + 1) + animationConfig.nextSpanCount
            GLog.d(logTag, "notifySidePaneStartAnimator: visibleStart=$startPosition itemCount=$count  ")
            recyclerView.adapter?.notifyItemRangeChanged(startPosition, count)
        }

        // Success requires a GridLayoutManager and an adapter. Without them, the saved clip and
        // padding are restored and false is returned.
        isAnimating = effectLayoutManager != null
        if (isAnimating) {
            dependencyAnimations.forEach {
                it.startAnimation(config)
            }
        } else {
            restoreClipAndPadding()
        }
        return isAnimating
    }
}
