/*
 * Animates the switch between a picked timeline presentation and a date presentation (year, month
 * or day), in either direction. The constructor sorts the two presentations into a picked side and
 * a date side. prepareContentAnimators fills the base class maps with a morphing animator for the
 * tapped item and mostly static, fading animators for the other visible items, and
 * prepareNodeAnimators adds fading animators for time node decorations. setProgress turns progress
 * into one process value for all of them, reversed when going from date to picked, and each inner
 * animator eases that value in onUpdate. The inner classes read isFrom and the presentation types
 * of the outer instance on every frame.
 */
package com.oplus.gallery.timelinepage.animation

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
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

class PickedAndMyPhotoSwitchAnimation(
    self: BasePresentation<*>,
    target: BasePresentation<*>,
    private val offset: Int = 0,
    isFrom: Boolean
) : BaseSwitchAnimation<BaseLayouter, BaseLayouter>(self.layouter, target.layouter, isFrom) {
    companion object {
        /**
         * Shared by all instances; the curves used for motion are paired with InvInterpolator
         * wrappers, which are picked when the switch runs the other way.
         */
        private val decelerateInterpolator = PathInterpolator(0.17f, 0.17f, 0.1f, 1f)
        private val invDecelerateInterpolator = InvInterpolator(decelerateInterpolator)
        private val moveEaseInterpolator = COUIMoveEaseInterpolator()
        private val invMoveEaseInterpolator = InvInterpolator(moveEaseInterpolator)
        private val easeInterpolator = COUIEaseInterpolator()
        private val keyFrameStart = KeyFrameInterpolator.createIncreaseInstance(PointF(0.6f, 0f))
        private val keyFrameEnd = KeyFrameInterpolator.createIncreaseInstance(PointF(0.4f, 1f))
    }

    private val selfPresentation: BasePresentation<*> = self
    private val targetPresentation: BasePresentation<*> = target

    /**
     * The picked side: self when it is a picked type, otherwise the target.
     */
    private val primaryPresentation: BasePresentation<out BaseLayouter> =
        if (isPickedType(selfPresentation.type)) {
            selfPresentation
        } else {
            targetPresentation
        }

    /**
     * The date side: self when it is a date type, otherwise the target.
     */
    private val secondaryPresentation: BasePresentation<out BaseLayouter> =
        if (isDateType(selfPresentation.type)) {
            selfPresentation
        } else {
            targetPresentation
        }

    private var currentProgress: Float = 0f
    override fun getProgress(): Float = currentProgress

    /**
     * Pulls a rect lying wholly outside the view to the nearest edge and keeps its height, so it
     * starts or ends just off screen. With viewHeight 2000, a rect at 2300..2500 becomes
     * 2000..2200; a rect that overlaps the view is left as is.
     */
    private fun clampToView(rect: RectF) {
        val height = rect.height()
        val viewHeight = selfLayouter.viewHeight.toFloat()
        when {
            rect.top > viewHeight -> {
                rect.top = viewHeight
                rect.bottom = viewHeight + height
            }

            rect.bottom < 0f -> {
                rect.bottom = 0f
                rect.top = -height
            }
        }
    }

    /**
     * True when the motion runs from picked to date: either self is the picked source, or self is
     * the date-type destination.
     */
    private fun isPickedSwitch() =
        (isFrom && isPickedType(selfPresentation.type)) || (!isFrom && isDateType(selfPresentation.type))
    private fun isDateType(type: String) = type in listOf("YEAR", "MONTH", "DAY", "DAY_M")
    private fun isPickedType(type: String) = type in listOf("PICKED_YEAR", "PICKED_MONTH", "PICKED_DAY")

    override fun prepareContentAnimators(fromIndex: Int, toIndex: Int, pivot: Point) {
        val rect = Rect()
        val start = primaryPresentation.layouter
        val end = secondaryPresentation.layouter
        // item animator
        val index = if (isFrom) fromIndex else toIndex
        // When self is the date layout, its other visible items keep their rect and radius, and
        // only their alpha changes in MoveRectAnimator.
        if (isDateType(selfPresentation.type)) {
            end.visibleItemRange().forEach { item ->
                if (item != index) {
                    val animator = MoveRectAnimator()
                    end.rectOfItem(item, rect, includeMargin = true)
                    animator.endRect.set(rect)
                    animator.startRect.set(rect)
                    animator.startRadius = end.config.slotRadius
                    animator.endRadius = end.config.slotRadius
                    contentAnimators[item] = animator
                }
            }
        } else {
            val startItemRect = Rect()
            // Rect of the tapped item in the picked layout, used to sort the other items into
            // those above and below it.
            start.rectOfItem(index, startItemRect, includeMargin = true)
            start.visibleItemRange().forEach { item ->
                if (item != index) {
                    val animator = MoveRectAnimator()
                    start.rectOfItem(item, rect, includeMargin = true)
                    animator.startRect.set(rect)
                    animator.endRect.set(rect)
                    animator.startRadius = start.config.slotRadius
                    animator.endRadius = start.config.slotRadius
                    // Only for a switch from date into a single-column PICKED_YEAR layout do items
                    // above the tapped one end shifted up by offset and items below end shifted
                    // down; items that overlap it vertically stay put. Since setProgress reverses
                    // the fraction for this direction, the shifted rects are where the items
                    // appear first, before they slide back into place.
                    if (!isPickedSwitch() && selfPresentation.type == "PICKED_YEAR"
                        && selfPresentation.layoutConfig.columnOfBlock == 1
                    ) {
                        if (animator.endRect.bottom <= startItemRect.top) { // 在 时间item 上面
                            animator.endRect.offset(0f, -offset.toFloat())
                        } else if (animator.endRect.top >= startItemRect.bottom) {
                            animator.endRect.offset(0f, offset.toFloat())
                        }
                    }
                    contentAnimators[item] = animator
                }
            }
        }
        // 点击的动画
        if (index != -1) {
            val animator = PickedRectAnimator()
            // Start is always the picked-layout rect and end the date-layout rect, so the index is
            // picked by direction: fromIndex belongs to the picked side in a picked switch, and
            // toIndex belongs to it otherwise.
            start.rectOfItem(if (isPickedSwitch()) fromIndex else toIndex, rect, includeMargin = true)
            animator.startRect.set(rect)
            end.rectOfItem(if (isPickedSwitch()) toIndex else fromIndex, rect, includeMargin = true)
            animator.endRect.set(rect)
            clampToView(animator.startRect)
            clampToView(animator.endRect)
            animator.startRadius = start.config.slotRadius
            animator.endRadius = end.config.slotRadius
            // Stored under the tapped index, which the loops above skipped, so this item morphs
            // between the two layouts' rects.
            contentAnimators[index] = animator
        }
    }

    override fun prepareNodeAnimators(fromIndex: Int, toIndex: Int, pivot: Point) {
        val rect = Rect()
        // node animator
        selfLayouter.visibleNodeRange().forEach { node ->
            selfLayouter.decorationOfTimeNode(node)?.let { nodeDecoration ->
                val animator = DecorationFadeAnimator(nodeDecoration)
                selfLayouter.rectOfTimeNode(node, rect, includeMargin = true)
                animator.startRect.set(rect)
                // Start and end rects are equal, so node decorations only fade.
                animator.endRect.set(rect)
                nodeDecorationAnimators[node] = animator
            }
        }
    }

    override fun setProgress(newProgress: Float) {
        currentProgress = newProgress
        // A date-to-picked switch replays the picked-to-date motion backwards: progress 0.3 gives
        // process 0.7. The progress read here is the currentProgress just set.
        val process = if (isPickedSwitch()) {
            progress
        } else {
            1 - progress
        }
        contentAnimators.values.forEach { animator ->
            animator.process = process
        }
        nodeDecorationAnimators.values.forEach { animator ->
            animator.process = process
        }
    }

    inner class PickedRectAnimator : RectAnimator() {
        override fun onUpdate(fraction: Float) {
            // Alpha is set only when self is a picked type; when self is a date type, this method
            // leaves alpha unchanged.
            if (isPickedType(selfPresentation.type) && targetPresentation.type in listOf("YEAR", "MONTH")) {
                val process = keyFrameStart.getInterpolation(fraction)
                alpha = 1 - easeInterpolator.getInterpolation(process)
            } else if (isPickedType(selfPresentation.type)) {
                val process = if (isPickedSwitch()) keyFrameEnd.getInterpolation(fraction) else keyFrameStart.getInterpolation(fraction)
                alpha = 1 - easeInterpolator.getInterpolation(process)
            }
            // The rect follows the decelerate curve or its inverse, depending on direction, while
            // the radius below uses the raw fraction.
            val animation = if (isPickedSwitch()) decelerateInterpolator else invDecelerateInterpolator
            compute(startRect, endRect, animation.getInterpolation(fraction), currentRect)
            // Start size is floored at 1 so that a zero-size rect does not divide by zero; a start
            // width of 200 and a current width of 300 give scaleX 1.5.
            scaleX = currentRect.width() / startRect.width().coerceAtLeast(1f)
            scaleY = currentRect.height() / startRect.height().coerceAtLeast(1f)
            currentRadius = computeF(startRadius, endRadius, fraction)
        }
    }

    inner class MoveRectAnimator : RectAnimator() {
        override fun onUpdate(fraction: Float) {
            val animation = if (isPickedSwitch()) moveEaseInterpolator else invMoveEaseInterpolator
            compute(startRect, endRect, animation.getInterpolation(fraction), currentRect)
            scaleX = currentRect.width() / startRect.width().coerceAtLeast(1f)
            scaleY = currentRect.height() / startRect.height().coerceAtLeast(1f)
            currentRadius = computeF(startRadius, endRadius, fraction)
            // Date-layout items fade in and picked-layout items fade out, with the key frame curve
            // chosen by direction.
            val alphaInterpolator = if (isPickedSwitch()) keyFrameEnd else keyFrameStart
            alpha = if (isDateType(selfPresentation.type)) {
                easeInterpolator.getInterpolation(alphaInterpolator.getInterpolation(fraction))
            } else {
                1 - easeInterpolator.getInterpolation(alphaInterpolator.getInterpolation(fraction))
            }
        }
    }

    inner class DecorationFadeAnimator(nodeDecoration: BaseNodeDecoration) : DecorationAnimator(nodeDecoration) {
        override fun onUpdate(fraction: Float) {
            // The base update handles the rect; this override only replaces alpha, fading in when
            // self is a date type and fading out otherwise.
            super.onUpdate(fraction)
            alpha = if (isDateType(selfPresentation.type)) {
                easeInterpolator.getInterpolation(keyFrameStart.getInterpolation(fraction))
            } else {
                1 - easeInterpolator.getInterpolation(keyFrameEnd.getInterpolation(fraction))
            }
        }
    }
}
