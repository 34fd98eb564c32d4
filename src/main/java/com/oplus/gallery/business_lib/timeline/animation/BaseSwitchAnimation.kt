/*
 * Base for animations that switch between two layouters. Each prepare call sets the direction
 * flag, then clears and refills the node-decoration and content animator maps through the two
 * abstract methods. Progress is only stored here; subclasses and callers decide what it drives.
 */
package com.oplus.gallery.business_lib.timeline.animation

import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter
import com.oplus.gallery.business_lib.timeline.layout.Point

abstract class BaseSwitchAnimation<F : BaseLayouter, T : BaseLayouter>(
    val selfLayouter: F,
    val targetLayouter: T,
    private val topLayer: Boolean = true,
) : ISwitchAnimation {

    companion object {
        const val ANIMATION_DURATION = 400L
    }

    private var progressValue: Float = 0f

    override fun getProgress(): Float = progressValue

    override fun setProgress(input: Float) {
        progressValue = input
    }

    /**
     * True after prepareEnterTarget, false after prepareExitFromTarget; subclasses read it while
     * preparing.
     */
    var isFrom: Boolean = true

    /**
     * Returns the backing map itself, so its contents change on the next prepare call.
     */
    fun nodeAnimators(): Map<Int, DecorationAnimator> = nodeDecorationAnimators

    fun contentAnimators(): Map<Int, RectAnimator> = contentAnimators

    /**
     * Insertion-ordered, so iteration follows the order in which subclasses add animators.
     */
    val nodeDecorationAnimators = LinkedHashMap<Int, DecorationAnimator>()

    val contentAnimators = LinkedHashMap<Int, RectAnimator>()

    abstract fun prepareNodeAnimators(scale: Int, col: Int, point: Point)

    abstract fun prepareContentAnimators(scale: Int, col: Int, point: Point)

    override fun isInTopLayer(): Boolean = topLayer

    override fun prepareEnterTarget(scale: Int, col: Int, pivot: Point) {
        isFrom = true
        // Clearing first keeps animators from an earlier switch out of the new one.
        nodeDecorationAnimators.clear()
        prepareNodeAnimators(scale, col, pivot)
        contentAnimators.clear()
        prepareContentAnimators(scale, col, pivot)
    }

    override fun prepareExitFromTarget(scale: Int, col: Int, pivot: Point) {
        isFrom = false
        nodeDecorationAnimators.clear()
        prepareNodeAnimators(scale, col, pivot)
        contentAnimators.clear()
        prepareContentAnimators(scale, col, pivot)
    }
}
