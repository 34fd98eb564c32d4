/*
 * Builds the zoom animation for a block-based timeline layout as it switches to or from another
 * layouter. Both prepare methods walk the visible blocks and time nodes, take each one's current
 * rect as the start and a copy scaled around one point as the end, and store the animators in the
 * base class maps. setProgress then pushes a single progress value into all of them, so the
 * prepare methods must run first. The min factor is used when isFrom is set and the max factor
 * otherwise.
 */
package com.oplus.gallery.timelinepage.animation

import android.content.Context
import android.graphics.Rect
import com.oplus.gallery.business_lib.R
import com.oplus.gallery.business_lib.timeline.animation.BaseSwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.DecorationAnimator
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.layout.BlockLayouter
import com.oplus.gallery.business_lib.timeline.layout.Point
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.length
import com.oplus.gallery.foundation.util.storage.SPUtils

class OverSwitchAnimation(selfLayouter: BlockLayouter, targetLayouter: BaseLayouter, context: Context) :
    BaseSwitchAnimation<BlockLayouter, BaseLayouter>(selfLayouter, targetLayouter) {

    companion object {
        private const val TAG = "OverSwitchAnimation"
    }

    private val rect = Rect()

    /**
     * Only when the debug animation flag is set is the value read from the debug preferences, with
     * the resource value as fallback; otherwise it comes straight from resources.
     */
    private val minScaleFactor = if (TimelineUtils.DEBUG_ANIMATION_CONFIG) {
        SPUtils.getFloat(context, "pref_timeline_animation_debug", "OVER_MIN_SCALE_FACTOR",
            context.resources.getFloat(R.dimen.over_min_scale_factor))
    } else {
        context.resources.getFloat(R.dimen.over_min_scale_factor)
    }

    private val maxScaleFactor = if (TimelineUtils.DEBUG_ANIMATION_CONFIG) {
        SPUtils.getFloat(context, "pref_timeline_animation_debug", "OVER_MAX_SCALE_FACTOR",
            context.resources.getFloat(R.dimen.over_max_scale_factor))
    } else {
        context.resources.getFloat(R.dimen.over_max_scale_factor)
    }

    /**
     * Evaluated on every access, so it follows isFrom as it stands when the animators are
     * prepared.
     */
    private val scaleFactor: Float get() = if (isFrom) minScaleFactor else maxScaleFactor

    /**
     * Backing value for getProgress; setProgress writes it before passing it to the animators.
     */
    private var progress2: Float = 0f
    override fun getProgress(): Float = progress2

    override fun prepareContentAnimators(fromIndex: Int, toIndex: Int, pivot: Point) {
        // Scale around the view center when switching from this layout, otherwise around the pivot
        val x = if (isFrom) selfLayouter.viewWidth / 2 else pivot.x
        // layout rect animator
        selfLayouter.visibleBlockRange().forEach { block ->
            val animator = BlockAnimator(selfLayouter.config, selfLayouter.itemCountOfBlock(block))
            // Row rects are needed to measure the real gaps between consecutive rows; with no rows
            // the animator is still stored, but its rects and gaps are left untouched.
            val rowRange = selfLayouter.rowRangeOfBlock(block)
            val rects = selfLayouter.rowRectListInRange(rowRange)
            if (rects.isEmpty()) {
                GLog.d(TAG, "prepareContentAnimators. from, list is empty, rowRange=$rowRange")
            } else {
                // center scale
                selfLayouter.rectOfBlock(block, rect, true)
                animator.startRect.set(rect)
                // The end rect is the block rect scaled about (x, pivot.y); for example, factor
                // 0.8 gives a rect 80% of the size, drawn toward that point.
                animator.run { endRect.scaleByCenter(rect, x, pivot.y, scaleFactor) }
                // hGap
                animator.startHGap = selfLayouter.config.hGap
                // Truncated to Int, so hGap 10 with factor 0.85 ends at 8.
                animator.endHGap = (selfLayouter.config.hGap * scaleFactor).toInt()
                // vGap
                val vGapCount = rowRange.length() - 1
                for (index in 0 until vGapCount) {
                    animator.startVGaps[index] = selfLayouter.config.vGap
                    // The end gap scales the measured distance rather than config.vGap; rows
                    // ending at 100 and starting at 112 with factor 0.5 give 6.
                    animator.endVGaps[index] = ((rects[index + 1].top - rects[index].bottom) * scaleFactor).toInt()
                }
            }
            contentAnimators[block] = animator
        }
    }

    override fun prepareNodeAnimators(fromIndex: Int, toIndex: Int, pivot: Point) {
        // Scale around the view center when switching from this layout, otherwise around the pivot
        val x = if (isFrom) selfLayouter.viewWidth / 2 else pivot.x
        // decoration animator
        selfLayouter.visibleNodeRange().forEach { nodeLayoutIndex ->
            selfLayouter.decorationOfTimeNode(nodeLayoutIndex)?.let { nodeDecoration ->
                // center scale
                val animator = DecorationAnimator(nodeDecoration)
                selfLayouter.rectOfTimeNode(nodeLayoutIndex, rect, includeMargin = true)
                animator.startRect.set(rect)
                // Decorations scale by the same factor about the same point as the blocks, so they
                // keep their position relative to the content.
                animator.run { endRect.scaleByCenter(startRect, x, pivot.y, scaleFactor) }
                nodeDecorationAnimators[nodeLayoutIndex] = animator
            }
        }
    }

    override fun setProgress(newProgress: Float) {
        progress2 = newProgress
        contentAnimators.values.forEach { animator ->
            animator.process = progress2
        }
        nodeDecorationAnimators.values.forEach { animator ->
            animator.process = progress2
            // Every decoration is flagged dirty on each progress change, in addition to getting
            // the new process value.
            animator.nodeDecoration.isDirty = true
        }
    }
}
