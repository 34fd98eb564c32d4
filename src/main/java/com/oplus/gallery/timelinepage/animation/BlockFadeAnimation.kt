/*
 * Fades a block layout's visible blocks and time-node decorations in place during a layout switch.
 * The two prepare methods fill contentAnimators and nodeDecorationAnimators with animators whose
 * start and end rects and gaps are equal, so position never changes and only alpha does.
 * setProgress then writes process and alpha into every prepared animator. isFrom flips the
 * progress direction, and mirrored passes progress through a key-frame interpolator before the
 * shared ease curve.
 */
package com.oplus.gallery.timelinepage.animation

import android.graphics.PointF
import android.graphics.Rect
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.gallery.business_lib.timeline.animation.BaseSwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.DecorationAnimator
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.layout.BlockLayouter
import com.oplus.gallery.business_lib.timeline.layout.Point
import com.oplus.gallery.foundation.ui.animation.KeyFrameInterpolator
import com.oplus.gallery.foundation.util.math.length

class BlockFadeAnimation(
    selfLayouter: BlockLayouter,
    targetLayouter: BaseLayouter,
    private val mirrored: Boolean,
) : BaseSwitchAnimation<BlockLayouter, BaseLayouter>(
    selfLayouter,
    targetLayouter,
) {
    override fun prepareContentAnimators(index: Int, pivotRow: Int, pivot: Point) {
        val tempRect = Rect()
        // Each visible block gets one animator keyed by its block index, built from the self
        // layout alone.
        for (blockIndex in selfLayouter.visibleBlockRange()) {
            val animator = BlockAnimator(
                layoutConfig = selfLayouter.config,
                itemCount = selfLayouter.itemCountOfBlock(blockIndex),
            )
            val selfRowRange = selfLayouter.rowRangeOfBlock(blockIndex)
            selfLayouter.rectOfBlock(blockIndex, tempRect, true)
            animator.startRect.set(tempRect)
            animator.endRect.set(tempRect)
            animator.startHGap = selfLayouter.config.hGap
            animator.endHGap = selfLayouter.config.hGap
            // Only the gaps between this block's own rows are set: a block whose row range has
            // length 3 fills entries 0 and 1.
            for (index in 0 until selfRowRange.length() - 1) {
                animator.startVGaps[index] = selfLayouter.config.vGap
                animator.endVGaps[index] = this.selfLayouter.config.vGap
            }
            contentAnimators.put(blockIndex, animator)
        }
    }

    override fun prepareNodeAnimators(index: Int, pivotRow: Int, pivot: Point) {
        val tempRect = Rect()
        for (timeNodeIndex in selfLayouter.visibleNodeRange()) {
            // Time nodes without a decoration get no animator.
            val decoration = selfLayouter.decorationOfTimeNode(timeNodeIndex) ?: continue
            val animator = DecorationAnimator(decoration)
            selfLayouter.rectOfTimeNode(timeNodeIndex, tempRect, true)
            animator.startRect.set(tempRect)
            animator.endRect.set(tempRect)
            nodeDecorationAnimators.put(timeNodeIndex, animator)
        }
    }

    /**
     * Backing store for the progress property, kept exactly as passed in.
     */
    private var progressField = 0f

    override fun getProgress(): Float = progressField

    override fun setProgress(value: Float) {
            progressField = value
            // When isFrom is false progress runs backward, so a value of 0.25 reaches the
            // animators as 0.75.
            val progress = if (isFrom) {
                progressField
            } else {
                1f - progressField
            }
            // 内容与时间节点装饰的透明度随进度渐隐，mirrored 时叠加关键帧插值。
            val contentAlpha = 1f - if (mirrored) {
                if (isFrom) {
                    easeInterpolator.getInterpolation(fadeInInterpolator.getInterpolation(progress))
                } else {
                    easeInterpolator.getInterpolation(fadeOutInterpolator.getInterpolation(progress))
                }
            } else {
                easeInterpolator.getInterpolation(progress)
            }
            contentAnimators.values.forEach { animator ->
                animator.process = progress
                animator.alpha = contentAlpha
            }
            // Unlike content, decorations use fadeInInterpolator whenever mirrored is set,
            // whatever isFrom is.
            val decorationAlpha = 1f - if (mirrored) {
                easeInterpolator.getInterpolation(fadeInInterpolator.getInterpolation(progress))
            } else {
                easeInterpolator.getInterpolation(progress)
            }
            nodeDecorationAnimators.values.forEach { animator ->
                animator.process = progress
                animator.alpha = decorationAlpha
            }
        }

    companion object {
        /**
         * The interpolators live in the companion object, so every instance shares them.
         */
        private val easeInterpolator = COUIEaseInterpolator()
        private val fadeInInterpolator = KeyFrameInterpolator.createIncreaseInstance(PointF(0.4f, 1.0f))
        private val fadeOutInterpolator = KeyFrameInterpolator.createIncreaseInstance(PointF(0.6f, 0.0f))
    }
}
