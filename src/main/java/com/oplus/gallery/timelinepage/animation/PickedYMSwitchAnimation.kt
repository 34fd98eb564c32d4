/*
 * Animates the switch between a picked-year grid and a picked-month grid, in which each year
 * node's items spread out from the node's cover slot to their own month slots.
 * prepareContentAnimators builds a rect animator for each qualifying item of every visible year
 * node and starts each non-cover item at the cover's year position. prepareNodeAnimators adds
 * fading animators for this side's node decorations. setProgress pushes one fraction into every
 * animator, flipped outside the forward phase, and then re-anchors each non-cover item's start
 * rect to its cover's current rect. The same item index is looked up in both the year and the
 * month layouter.
 */
package com.oplus.gallery.timelinepage.animation

import android.graphics.PointF
import android.graphics.Rect
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.business_lib.timeline.animation.BaseSwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.DecorationAnimator
import com.oplus.gallery.business_lib.timeline.animation.RectAnimator
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.layout.BaseNodeDecoration
import com.oplus.gallery.business_lib.timeline.layout.Point
import com.oplus.gallery.business_lib.timeline.presentation.BasePresentation
import com.oplus.gallery.foundation.ui.animation.InvInterpolator
import com.oplus.gallery.foundation.ui.animation.KeyFrameInterpolator

class PickedYMSwitchAnimation(
    private val selfPresentation: BasePresentation<*>,
    target: BasePresentation<*>,
    from: Boolean
) : BaseSwitchAnimation<BaseLayouter, BaseLayouter>(
    selfPresentation.layouter,
    target.layouter,
    from
) {
    /**
     * These interpolators are shared by all instances; each Inv variant pairs with its forward
     * interpolator for the reverse phase.
     */
    companion object {
        private val moveEaseInterpolator = COUIMoveEaseInterpolator()
        private val invMoveEaseInterpolator = InvInterpolator(moveEaseInterpolator)
        private val easeInterpolator = COUIEaseInterpolator()
        private val increaseKeyFrameInterpolator =
            KeyFrameInterpolator.createIncreaseInstance(PointF(0.6f, 0.0f))
        private val decreaseKeyFrameInterpolator =
            KeyFrameInterpolator.createIncreaseInstance(PointF(0.4f, 1.0f))
    }

    /**
     * True when the switch runs from year toward month: this side is year and isFrom is set, or
     * this side is month and isFrom is clear.
     */
    private val isForwardPhase
        get() = isFrom && selfPresentation.type == "PICKED_YEAR" ||
            !isFrom && selfPresentation.type == "PICKED_MONTH"

    /**
     * If selfPresentation is neither PICKED_YEAR nor PICKED_MONTH, both this field and
     * monthPresentation resolve to target.
     */
    private val yearPresentation =
        if (selfPresentation.type == "PICKED_YEAR") {
            selfPresentation
        } else {
            target
        }
    private val monthPresentation =
        if (selfPresentation.type == "PICKED_MONTH") {
            selfPresentation
        } else {
            target
        }

    private var progressValue = 0f
    override fun getProgress(): Float = progressValue

    override fun setProgress(value: Float) {
            progressValue = value
            // For example, progress 0.25 outside the forward phase drives every animator at 0.75.
            val currentProcess = if (isForwardPhase) progressValue else 1 - progressValue
            for (entry in contentAnimators) {
                entry.value.process = currentProcess
            }
            for (entry in nodeDecorationAnimators) {
                entry.value.process = currentProcess
            }
            // Keep the non-cover items of each node starting from the cover's current position.
            for (groupPosition in yearPresentation.layouter.visibleNodeRange()) {
                // A node is skipped when it has no time node or no cover animator (its cover is
                // visible in neither layout), and its items' start rects then stay as prepared.
                val node = yearPresentation.timelineInfo.getTimeNode(groupPosition) ?: continue
                val coverAnimator = contentAnimators[node.coverIndex] ?: continue
                val coverRect = coverAnimator.currentRect ?: continue
                for (position in node.itemRange) {
                    if (position != node.coverIndex) {
                        contentAnimators[position]?.apply {
                            // Only the start rect's top-left moves to the cover's current
                            // top-left; its size stays the month size.
                            startRect.offset(
                                coverRect.left - startRect.left,
                                coverRect.top - startRect.top
                            )
                        }
                    }
                }
            }
        }

    override fun prepareContentAnimators(fromIndex: Int, toIndex: Int, pivot: Point) {
        val localRect = Rect()
        val yearLayouter = yearPresentation.layouter
        val monthLayouter = monthPresentation.layouter

        // Only nodes visible in the year layouter are walked, so items of other nodes get no
        // animator.
        for (groupPosition in yearLayouter.visibleNodeRange()) {
            val node = yearPresentation.timelineInfo.getTimeNode(groupPosition) ?: continue
            val coverRect = Rect()
            // The cover's year rect is read even when the cover is off-screen, because it anchors
            // the start rects of the other items.
            yearLayouter.rectOfItem(node.coverIndex, coverRect, true)
            for (position in node.itemRange) {
                if (position != node.coverIndex && monthLayouter.isItemVisible(position)) {
                    // End is the item's month slot, and start is that same-size rect moved so its
                    // top-left sits on the cover's year top-left. For example, a month rect
                    // (300,1200)-(500,1400) with the cover at (40,800) is offset by (-260,-400),
                    // giving a start of (40,800)-(240,1000).
                    val animator = PickedYearRectAnimator().apply {
                        monthLayouter.rectOfItem(position, localRect, true)
                        endRect.set(localRect)
                        localRect.offset(
                            coverRect.left - localRect.left,
                            coverRect.top - localRect.top
                        )
                        startRect.set(localRect)
                        startRadius = yearLayouter.config.slotRadius
                        endRadius = monthLayouter.config.slotRadius
                    }
                    // Only animate items whose start or end edges lie within the view height.
                    val visibleRange = 0f..selfLayouter.viewHeight.toFloat()
                    if (animator.startRect.top in visibleRange ||
                        animator.startRect.bottom in visibleRange ||
                        animator.endRect.top in visibleRange ||
                        animator.endRect.bottom in visibleRange
                    ) {
                        contentAnimators[position] = animator
                    }
                }
            }

            // The cover is skipped only when it is invisible in both layouts. Its non-cover items
            // above may already have animators, but setProgress skips their node because no cover
            // animator exists.
            if (!yearLayouter.isItemVisible(node.coverIndex) &&
                !monthLayouter.isItemVisible(node.coverIndex)
            ) {
                continue
            }
            // The cover moves from its year slot to its month slot, and its radius goes from the
            // year to the month slot radius.
            contentAnimators[node.coverIndex] = PickedYearRectAnimator().apply {
                startRect.set(coverRect)
                monthLayouter.rectOfItem(node.coverIndex, localRect, true)
                endRect.set(localRect)
                startRadius = yearLayouter.config.slotRadius
                endRadius = monthLayouter.config.slotRadius
            }
        }
    }

    override fun prepareNodeAnimators(fromIndex: Int, toIndex: Int, pivot: Point) {
        val localRect = Rect()
        // Each visible node of this side that has a decoration gets an animator with equal start
        // and end rects, so only its alpha changes.
        for (groupPosition in selfLayouter.visibleNodeRange()) {
            val decoration = selfLayouter.decorationOfTimeNode(groupPosition)
            if (decoration != null) {
                nodeDecorationAnimators[groupPosition] =
                    PickedMonthDecorationAnimator(decoration).apply {
                        selfLayouter.rectOfTimeNode(groupPosition, localRect, true)
                        startRect.set(localRect)
                        endRect.set(localRect)
                    }
            }
        }
    }

    private inner class PickedMonthDecorationAnimator(
        nodeDecoration: BaseNodeDecoration
    ) : DecorationAnimator(nodeDecoration) {
        override fun onUpdate(fraction: Float) {
            super.onUpdate(fraction)
            // Month-side decorations fade in as fraction rises and year-side ones fade out, each
            // shaped by a key-frame interpolator before the ease curve.
            val fractionInterpolator = if (selfPresentation.type == "PICKED_MONTH") {
                increaseKeyFrameInterpolator
            } else {
                decreaseKeyFrameInterpolator
            }.getInterpolation(fraction)
            alpha = if (selfPresentation.type == "PICKED_MONTH") {
                easeInterpolator.getInterpolation(
                    fractionInterpolator
                )
            } else {
                1 - easeInterpolator.getInterpolation(fractionInterpolator)
            }
        }
    }

    private inner class PickedYearRectAnimator : RectAnimator() {
        override fun onUpdate(fraction: Float) {
            // Only the year side sets item alpha, falling from 1 toward 0 as fraction rises; the
            // month side leaves alpha to RectAnimator.
            if (selfPresentation.type == "PICKED_YEAR") {
                val fractionInterpolation = if (isForwardPhase) {
                    decreaseKeyFrameInterpolator
                } else {
                    increaseKeyFrameInterpolator
                }.getInterpolation(fraction)
                alpha = 1 - easeInterpolator.getInterpolation(fractionInterpolation)
            }
            // Position eases with the move-ease curve, or with its inverse when fraction runs
            // backward.
            val fractionInterpolation = if (isForwardPhase) {
                moveEaseInterpolator
            } else {
                invMoveEaseInterpolator
            }.getInterpolation(fraction)
            compute(startRect, endRect, fractionInterpolation, currentRect)
            // Scale is the current size divided by the start size, with the start size floored at
            // 1 to avoid dividing by zero; the radius uses the raw fraction.
            scaleX = currentRect.width() / startRect.width().coerceAtLeast(1f)
            scaleY = currentRect.height() / startRect.height().coerceAtLeast(1f)
            currentRadius = computeF(startRadius, endRadius, fraction)
        }
    }
}
