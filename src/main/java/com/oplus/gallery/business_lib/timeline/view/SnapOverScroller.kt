/*
 * Adapts two single-axis OverScroller instances to the two-axis COUIIOverScroller interface. Each
 * axis runs its own fling, scroll or spring-back with float positions, while callers see ints.
 * Every call except the x-only fling goes to both axes, and the COUI getters return the int
 * properties. A caller starts a fling or scroll, calls computeScrollOffset each frame and reads
 * currX/currY until isFinished.
 */
package com.oplus.gallery.business_lib.timeline.view

import android.content.Context
import android.view.animation.Interpolator
import com.garberex.appcompat.scroll.COUIIOverScroller
import com.oplus.gallery.standard_lib.ui.view.anim.OverScroller

/**
 * Two-axis scroller whose end position can be moved while it runs, so that a fling can be made to
 * stop on an item ([finalX], [finalY]). Each axis is one [OverScroller].
 */
open class SnapOverScroller(context: Context) : COUIIOverScroller {
    private val scrollerX = OverScroller(context)
    private val scrollerY = OverScroller(context)

    val isFinished: Boolean
        get() = scrollerX.isFinished && scrollerY.isFinished

    /**
     * toInt truncates toward zero, so a position of 12.9 reads as 12 and -3.7 reads as -3.
     */
    val currX: Int
        get() = scrollerX.current.toInt()

    val currY: Int
        get() = scrollerY.current.toInt()

    /**
     * Writes pass straight to the x axis as a float, so a running fling can be redirected to stop
     * on an item.
     */
    var finalX: Int
        get() = scrollerX.final.toInt()
        set(value) = scrollerX.setFinal(value.toFloat())

    var finalY: Int
        get() = scrollerY.final.toInt()
        set(value) = scrollerY.setFinal(value.toFloat())

    fun setFriction(friction: Float) {
        scrollerX.setFriction(friction)
        scrollerY.setFriction(friction)
    }

    override fun setInterpolator(interpolator: Interpolator?) {
        scrollerX.interpolator = interpolator
        scrollerY.interpolator = interpolator
    }

    /**
     * Flings along x only.
     */
    fun fling(startX: Int, velocityX: Int, minX: Int, maxX: Int) {
        // The y scroller is not touched, so a y motion already running keeps going and isFinished
        // waits for it as well.
        scrollerX.fling(startX.toFloat(), velocityX.toFloat(), minX.toFloat(), maxX.toFloat())
    }

    override fun fling(
        startX: Int,
        startY: Int,
        velocityX: Int,
        velocityY: Int,
        minX: Int,
        maxX: Int,
        minY: Int,
        maxY: Int,
    ) {
        scrollerX.fling(startX.toFloat(), velocityX.toFloat(), minX.toFloat(), maxX.toFloat())
        scrollerY.fling(startY.toFloat(), velocityY.toFloat(), minY.toFloat(), maxY.toFloat())
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        scrollerX.startScroll(startX.toFloat(), dx.toFloat(), duration.toLong())
        scrollerY.startScroll(startY.toFloat(), dy.toFloat(), duration.toLong())
    }

    override fun computeScrollOffset(): Boolean {
        // Both axes are advanced into separate values before combining. Writing movingX || movingY
        // directly on the calls would skip advancing y whenever x is still moving.
        val movingX = scrollerX.computeScrollOffset()
        val movingY = scrollerY.computeScrollOffset()
        return movingX || movingY
    }

    override fun abortAnimation() {
        scrollerX.abortAnimation()
        scrollerY.abortAnimation()
    }

    override fun isCOUIFinished(): Boolean = isFinished

    override fun getCOUICurrX(): Int = currX

    override fun getCOUICurrY(): Int = currY

    override fun getCOUIFinalX(): Int = finalX

    override fun getCOUIFinalY(): Int = finalY

    override fun springBack(startX: Int, startY: Int, minX: Int, maxX: Int, minY: Int, maxY: Int): Boolean {
        // Both axes are asked before combining, for the same reason as computeScrollOffset. The
        // result is true if either axis starts springing back.
        val backX = scrollerX.springBack(startX.toFloat(), minX.toFloat(), maxX.toFloat())
        val backY = scrollerY.springBack(startY.toFloat(), minY.toFloat(), maxY.toFloat())
        return backX || backY
    }
}
