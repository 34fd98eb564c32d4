/*
 * Fades a timeline layout in or out in place during a layout switch. The two prepare methods build
 * one animator per visible slot and per visible time node, each with identical start and end
 * rects, so the geometry stays fixed. setProgress then pushes the same eased alpha into every
 * animator. setProgress only updates animators already stored in the two maps, so it has nothing
 * to change until the prepare methods have filled them.
 */
package com.oplus.gallery.timelinepage.animation

import android.graphics.Rect
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.gallery.business_lib.timeline.animation.BaseSwitchAnimation
import com.oplus.gallery.business_lib.timeline.animation.DecorationAnimator
import com.oplus.gallery.business_lib.timeline.animation.RectAnimator
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.layout.Point
import com.oplus.gallery.foundation.util.math.MathUtil

class SlotFadeAnimation(
    selfLayouter: BaseLayouter,
    targetLayouter: BaseLayouter
) : BaseSwitchAnimation<BaseLayouter, BaseLayouter>(selfLayouter, targetLayouter) {

    companion object {
        /**
         * Shared by every instance. The eased value it yields is clamped to 0..1 before it is used
         * as alpha, so any result outside that range never reaches alpha.
         */
        private val interpolator = COUIEaseInterpolator()
    }

    private var progressField = 0f

    override fun getProgress(): Float = progressField

    override fun setProgress(value: Float) {
            progressField = value
            // The outgoing layout (isFrom) uses the complement, so it fades out while the incoming
            // one fades in. For example, an eased value of 0.3 gives alpha 0.7 for the outgoing
            // layout and 0.3 for the incoming one.
            val coefficient = if (isFrom) {
                1 - MathUtil.clamp(interpolator.getInterpolation(value), 0f, 1f)
            } else {
                MathUtil.clamp(interpolator.getInterpolation(value), 0f, 1f)
            }
            contentAnimators.forEach {
                it.value.apply {
                    // progress reads back the value just stored, so each animator's process gets
                    // the raw, uneased progress while alpha gets the eased one.
                    process = progress
                    alpha = coefficient
                }
            }
            nodeDecorationAnimators.forEach {
                it.value.apply {
                    process = progress
                    alpha = coefficient
                }
            }
        }

    override fun prepareContentAnimators(firstVisibleItemIndex: Int, lastVisibleItemIndex: Int, pivot: Point) {
        // One Rect is reused as scratch space. startRect.set and endRect.set copy its coordinates,
        // so filling it for a later item does not change animators built earlier.
        val rect = Rect()
        selfLayouter.visibleItemRange().forEach {
            contentAnimators[it] = RectAnimator().apply {
                selfLayouter.rectOfItem(it, rect, true)
                startRect.set(rect)
                // Start and end share the same rect and radius, so the animator holds the slot
                // still and only its alpha changes.
                endRect.set(rect)
                startRadius = selfLayouter.config.slotRadius
                endRadius = selfLayouter.config.slotRadius
            }
        }
    }

    override fun prepareNodeAnimators(firstVisibleItemIndex: Int, lastVisibleItemIndex: Int, pivot: Point) {
        val rect = Rect()
        selfLayouter.visibleNodeRange().forEach {
            // Nodes without a decoration get no animator and are left out of the fade.
            selfLayouter.decorationOfTimeNode(it)?.let { decoration ->
                nodeDecorationAnimators[it] = DecorationAnimator(decoration).apply {
                    selfLayouter.rectOfTimeNode(it, rect, true)
                    startRect.set(rect)
                    endRect.set(rect)
                }
            }
        }
    }
}
