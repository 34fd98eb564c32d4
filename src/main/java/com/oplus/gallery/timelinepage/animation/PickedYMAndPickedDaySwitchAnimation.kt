/*
 * Animates the switch between a picked year or month grid and a picked day grid, from whichever
 * side selfPresentation is. prepareContentAnimators and prepareNodeAnimators fill the base class's
 * contentAnimators and nodeDecorationAnimators maps, keyed by position, with rect animators whose
 * start geometry is the year/month layout and whose end is the day layout. setProgress pushes one
 * shared fraction into every animator in those maps, flipped when the switch runs from day back to
 * year/month. Each animator's onUpdate turns that fraction into rect, scale, radius and alpha, so
 * the prepare methods must fill the maps before setProgress has anything to drive.
 */
package com.oplus.gallery.timelinepage.animation

import android.graphics.PointF
import android.graphics.Rect
import android.view.animation.PathInterpolator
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

class PickedYMAndPickedDaySwitchAnimation(
    private val selfPresentation: BasePresentation<*>,
    target: BasePresentation<*>,
    from: Boolean
) : BaseSwitchAnimation<BaseLayouter, BaseLayouter>(
    selfPresentation.layouter,
    target.layouter,
    from
) {
    /**
     * These interpolators are shared by all instances; each Inv variant is paired with its forward
     * interpolator and used when isForwardPhase is false.
     */
    companion object {
        private val pathInterpolator = PathInterpolator(0.17f, 0.17f, 0.1f, 1.0f)
        private val invPathInterpolator = InvInterpolator(pathInterpolator)
        private val moveEaseInterpolator = COUIMoveEaseInterpolator()
        private val invMoveEaseInterpolator = InvInterpolator(moveEaseInterpolator)
        private val easeInterpolator = COUIEaseInterpolator()
        /**
         * Both key-frame interpolators come from createIncreaseInstance and differ only in their
         * key point; callers choose between them by presentation type and phase.
         */
        private val increaseKeyFrameInterpolator =
            KeyFrameInterpolator.createIncreaseInstance(PointF(0.6f, 0.0f))
        private val decreaseKeyFrameInterpolator =
            KeyFrameInterpolator.createIncreaseInstance(PointF(0.4f, 1.0f))
    }

    /**
     * True when the switch runs from year/month toward day: this side is year/month and isFrom is
     * set, or this side is day and isFrom is clear. For example, PICKED_DAY with isFrom false
     * gives true. It is a getter, so it is re-evaluated on every access.
     */
    private val isForwardPhase
        get() = isFrom && listOf("PICKED_YEAR", "PICKED_MONTH").contains(selfPresentation.type) ||
            !isFrom && selfPresentation.type == "PICKED_DAY"

    /**
     * If selfPresentation is none of PICKED_YEAR, PICKED_MONTH or PICKED_DAY, both this field and
     * dayPresentation resolve to target.
     */
    private val yearMonthPresentation =
        if (selfPresentation.type == "PICKED_YEAR" || selfPresentation.type == "PICKED_MONTH") {
            selfPresentation
        } else {
            target
        }
    private val dayPresentation = if (selfPresentation.type == "PICKED_DAY") {
        selfPresentation
    } else {
        target
    }

    /**
     * Holds the raw progress as last set; getProgress returns it unflipped.
     */
    private var progressValue = 0f
    override fun getProgress(): Float = progressValue

    override fun setProgress(value: Float) {
            progressValue = value
            // Every animator runs from start to end in the forward phase and from end back to
            // start otherwise; for example, progress 0.3 outside the forward phase gives 0.7.
            val currentProcess = if (isForwardPhase) progressValue else 1 - progressValue
            for (entry in contentAnimators) {
                entry.value.process = currentProcess
            }
            for (entry in nodeDecorationAnimators) {
                entry.value.process = currentProcess
            }
        }

    override fun prepareContentAnimators(fromIndex: Int, toIndex: Int, pivot: Point) {
        val localRect = Rect()
        val yearMonthLayouter = yearMonthPresentation.layouter
        val dayLayouter = dayPresentation.layouter
        // This is the position on selfPresentation's side. It excludes the picked item from the
        // other-item loops and keys its own animator.
        val pickedDayIndex = if (isFrom) fromIndex else toIndex

        // On the day side, the non-picked visible day items slide between the screen edges and
        // their slots. On the year/month side they stay in place and only fade.
        if (selfPresentation.type == "PICKED_DAY") {
            val dayPickedRect = Rect()
            dayLayouter.rectOfItem(pickedDayIndex, dayPickedRect, true)
            for (position in dayLayouter.visibleItemRange()) {
                if (position != pickedDayIndex) {
                    contentAnimators[position] = OtherItemRectAnimator().apply {
                        dayLayouter.rectOfItem(position, localRect, true)
                        endRect.set(localRect)
                        // Start the item pushed off toward the edge on the side of the picked item it lies on.
                        if (localRect.bottom <= dayPickedRect.top) {
                            localRect.offset(0, -dayPickedRect.top)
                        } else if (localRect.top >= dayPickedRect.bottom) {
                            localRect.offset(0, dayLayouter.viewHeight - dayPickedRect.bottom)
                        } else if (localRect.right <= dayPickedRect.left) {
                            localRect.offset(-dayPickedRect.left, 0)
                        } else if (localRect.left >= dayPickedRect.right) {
                            localRect.offset(dayLayouter.viewWidth - dayPickedRect.right, 0)
                        }
                        // An item meeting none of the four tests overlaps the picked rect both
                        // ways and starts where it ends. For example, with a picked top of 600, a
                        // picked bottom of 900 and a view height of 2000, an item with bottom ≤
                        // 600 shifts up 600 and one with top ≥ 900 shifts down 1100. The vertical
                        // tests come first, so a diagonal item moves only vertically.
                        startRect.set(localRect)
                        startRadius = dayLayouter.config.slotRadius
                        endRadius = dayLayouter.config.slotRadius
                    }
                }
            }
        } else {
            // Year/month items other than the picked one keep a fixed rect and radius;
            // OtherItemRectAnimator changes only their alpha.
            for (position in yearMonthLayouter.visibleItemRange()) {
                if (position != pickedDayIndex) {
                    contentAnimators[position] = OtherItemRectAnimator().apply {
                        yearMonthLayouter.rectOfItem(position, localRect, true)
                        endRect.set(localRect)
                        startRect.set(localRect)
                        startRadius = yearMonthLayouter.config.slotRadius
                        endRadius = yearMonthLayouter.config.slotRadius
                    }
                }
            }
        }
        // With index -1 the picked animator is skipped entirely.
        if (pickedDayIndex != -1) {
            contentAnimators[pickedDayIndex] = PickedDayRectAnimator().apply {
                // The year/month index is fromIndex in the forward phase, because year/month is
                // then the from side, and toIndex otherwise; the day index is the other one.
                yearMonthLayouter.rectOfItem(
                    if (isForwardPhase) fromIndex else toIndex,
                    localRect,
                    true
                )
                startRect.set(localRect)
                dayLayouter.rectOfItem(if (isForwardPhase) toIndex else fromIndex, localRect, true)
                endRect.set(localRect)
                startRadius = yearMonthLayouter.config.slotRadius
                endRadius = dayLayouter.config.slotRadius
            }
        }
    }

    /**
     * Each visible node of this side that has a decoration gets an animator whose start and end
     * rects are equal, so only its alpha changes. Nodes with no decoration get none.
     */
    override fun prepareNodeAnimators(fromIndex: Int, toIndex: Int, pivot: Point) {
        val localRect = Rect()
        for (position in selfLayouter.visibleNodeRange()) {
            val decoration = selfLayouter.decorationOfTimeNode(position)
            if (decoration != null) {
                nodeDecorationAnimators[position] = NodeDecorationAnimator(decoration).apply {
                    selfLayouter.rectOfTimeNode(position, localRect, true)
                    startRect.set(localRect)
                    endRect.set(localRect)
                }
            }
        }
    }

    private inner class OtherItemRectAnimator : RectAnimator() {
        override fun onUpdate(fraction: Float) {
            if (selfPresentation.type != "PICKED_DAY") {
                // Only year/month items fade, from 1 toward 0 as fraction rises; day-side items
                // leave alpha to RectAnimator.
                alpha = 1 - easeInterpolator.getInterpolation(fraction)
            }
            // The forward and inverse move-ease curves are paired with the direction in which
            // fraction runs.
            val fractionInterpolation = if (isForwardPhase) {
                moveEaseInterpolator
            } else {
                invMoveEaseInterpolator
            }.getInterpolation(fraction)
            compute(startRect, endRect, fractionInterpolation, currentRect)
            // Scale is the current size divided by the start size, with the start size floored at
            // 1 so an empty start rect cannot divide by zero. For example, a start width of 200
            // and a current width of 300 give 1.5.
            scaleX = currentRect.width() / startRect.width().coerceAtLeast(1f)
            scaleY = currentRect.height() / startRect.height().coerceAtLeast(1f)
            // Radius uses the raw fraction rather than the eased value used for the rect.
            currentRadius = computeF(startRadius, endRadius, fraction)
        }
    }

    private inner class NodeDecorationAnimator(
        nodeDecoration: BaseNodeDecoration
    ) : DecorationAnimator(nodeDecoration) {
        override fun onUpdate(fraction: Float) {
            super.onUpdate(fraction)
            // Day-side decorations fade in as fraction rises and year/month-side ones fade out.
            // Each passes fraction through a key-frame interpolator before the ease curve.
            val fractionInterpolator = if (selfPresentation.type == "PICKED_DAY") {
                increaseKeyFrameInterpolator
            } else {
                decreaseKeyFrameInterpolator
            }.getInterpolation(fraction)
            alpha = (
                if (selfPresentation.type == "PICKED_DAY") {
                    easeInterpolator.getInterpolation(fractionInterpolator)
                } else {
                    1 - easeInterpolator.getInterpolation(fractionInterpolator)
                }
            )
        }
    }

    private inner class PickedDayRectAnimator : RectAnimator() {
        override fun onUpdate(fraction: Float) {
            // Only the day side sets the picked item's alpha, rising with the key-framed fraction;
            // the year/month side leaves alpha to RectAnimator.
            if (selfPresentation.type == "PICKED_DAY") {
                val fractionInterpolation = if (isForwardPhase) {
                    decreaseKeyFrameInterpolator
                } else {
                    increaseKeyFrameInterpolator
                }.getInterpolation(fraction)
                alpha = easeInterpolator.getInterpolation(fractionInterpolation)
            }
            // The picked item follows the cubic Bézier path curve, while the other items use the
            // move-ease curve.
            val fractionInterpolation = if (isForwardPhase) {
                pathInterpolator
            } else {
                invPathInterpolator
            }.getInterpolation(fraction)
            compute(startRect, endRect, fractionInterpolation, currentRect)
            scaleX = currentRect.width() / startRect.width().coerceAtLeast(1f)
            scaleY = currentRect.height() / startRect.height().coerceAtLeast(1f)
            currentRadius = computeF(startRadius, endRadius, fraction)
        }
    }
}
