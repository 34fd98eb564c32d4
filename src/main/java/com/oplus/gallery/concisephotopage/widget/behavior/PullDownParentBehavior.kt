/*
 * Lets a CoordinatorLayout be dragged down by nested vertical scrolls, by moving its own
 * translationY, and then animates it either back to zero or down to its parent's height. A nested
 * scroll start sets DRAGGING, each nested scroll moves the layout through applyPullDownOffset, and
 * a fling or the end of the scroll picks a target in shouldHide and runs animateSettle. The
 * behavior keeps one animator, a canSettle flag and the current State, and reports changes through
 * two optional listeners. Each animation frame is handled by PullDownAnimationUpdater, which
 * receives the start position, distance, start time, velocity, this behavior and the layout.
 */
package com.oplus.gallery.concisephotopage.widget.behavior

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.garberex.appcompat.animation.COUIInEaseInterpolator
import com.garberex.appcompat.animation.COUIOutEaseInterpolator
import com.oplus.aiunit.vision.PullDownAnimationUpdater
import com.oplus.gallery.foundation.util.debug.GLog

class PullDownParentBehavior @JvmOverloads constructor(
    context: Context? = null, attrs: AttributeSet? = null,
) : CoordinatorLayout.Behavior<View>(context, attrs) {

    companion object {
        private const val TAG = "PullDownParentBehavior"

        /**
         * Returns the behavior only when the view sits in a CoordinatorLayout and its layout
         * params carry this behavior type; otherwise it returns null.
         */
        fun from(view: View): PullDownParentBehavior? {
            val lparams = view.layoutParams
            if (lparams is CoordinatorLayout.LayoutParams) {
                val behavior = lparams.behavior
                if (behavior is PullDownParentBehavior) {
                    return behavior
                }
            }
            return null
        }

        /**
         * Kept in the companion object, so every behavior instance shares these two interpolators.
         */
        private val inEaseInterpolator = COUIInEaseInterpolator()

        private val outEaseInterpolator = COUIOutEaseInterpolator()
    }

    fun interface OnPullDownListener {
        fun onPullDown(distance: Float, progress: Float)
    }

    fun interface OnStateChangedListener {
        fun onStateChanged(state: State)
    }

    enum class State {
        DRAGGING, SETTLING, SHOWED, HIDDEN
    }

    private var animator: ValueAnimator? = null

    /**
     * Set to false by a settle that passes noResetting = false, and set back to true only when an
     * animation ends without being cancelled; while it is false, animateSettle refuses to start.
     */
    private var canSettle = true

    /**
     * Starts as SHOWED and changes only through onStateChanged, so listeners see every change.
     */
    var pullDownState = State.SHOWED
        private set

    var onPullDownListener: OnPullDownListener? = null

    var onStateChangedListener: OnStateChangedListener? = null

    /**
     * Ratio of the current translation to the parent height plus the given extra, clamped to 0..1;
     * for example, a translation of 600 in a parent 2000 tall with an extra of 0 gives 0.3.
     */
    private fun getPullDownProgress(layout: CoordinatorLayout, velocity: Float): Float {
        val parentHeight = getParentHeight(layout)
        // A parent that is not laid out yet reports a height of 0, and it counts as fully pulled
        // down rather than causing a division by zero.
        if (parentHeight <= 0f) {
            return 1f
        }
        return ((layout.translationY / parentHeight) + velocity).coerceIn(0f, 1f)
    }

    /**
     * Uses the layout's own height when its parent is not a View.
     */
    private fun getParentHeight(view: View): Float = (view.parent as? View ?: view).height.toFloat()

    internal fun applyPullDownOffset(layout: CoordinatorLayout, distance: Float) {
        // The offset is clamped at zero, so the layout never moves above its resting place; the
        // listener receives the change, for example 50 when moving from 100 to 150.
        val offset = distance.coerceAtLeast(0f)
        val consumed = offset - layout.translationY
        layout.translationY = offset
        val progress = getPullDownProgress(layout, 0f)
        onPullDownListener?.onPullDown(consumed, progress)
    }

    private fun onStateChanged(state: State) {
        this.pullDownState = state
        onStateChangedListener?.onStateChanged(state)
    }

    private fun shouldHide(layout: CoordinatorLayout, velocity: Float): Boolean {
        // 1. hide directly if velocity is at least 5000;
        // 2. otherwise hide when the progress, estimated with the velocity, is more than 0.5
        if (velocity >= 5000f) {
            return true
        }
        // With a velocity of 0 the layout hides once it is more than half way down, for example at
        // 1200 of 2000; otherwise a tenth of the velocity is added to the ratio first.
        return getPullDownProgress(layout, 0.1f * velocity) > 0.5f
    }

    private fun animateSettle(
        layout: CoordinatorLayout,
        noResetting: Boolean,
        shouldHide: Boolean,
        velocity: Float
    ): Boolean {
        // Returns false without touching state while an earlier settle still blocks new ones.
        if (!canSettle) return false
        val translationY = layout.translationY
        val destY = if (shouldHide) getParentHeight(layout) else 0f
        // Signed distance still to travel; hiding from 600 in a parent 2000 tall gives 1400, and
        // showing from 600 gives -600.
        val resettingTime = destY - translationY
        val interpolator = if (shouldHide) outEaseInterpolator else inEaseInterpolator
        val currentAnimationTimeMillis = SystemClock.uptimeMillis()
        // A fling passes false, so the dispatchStopPullDown that follows the same gesture cannot
        // restart the settle the fling began.
        canSettle = noResetting
        // Cancelling a running animator skips its end handling, so canSettle keeps the value set
        // above and SETTLING stays the current state.
        animator?.cancel()
        onStateChanged(State.SETTLING)
        // Puts the captured start position back after the cancel, so the new animation starts from
        // the value handed to the updater.
        layout.translationY = translationY
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.interpolator = interpolator
        animator.duration = 300
        animator.addUpdateListener(
            PullDownAnimationUpdater(translationY, resettingTime, currentAnimationTimeMillis, velocity, this, layout)
        )
        animator.addListener(object : Animator.AnimatorListener {
            private var cancelled = false

            override fun onAnimationStart(animation: Animator) {
                // do nothing
            }

            override fun onAnimationEnd(animation: Animator) {
                // Keeps a cancelled animation from clearing the newer animator or overriding the
                // state set by its replacement.
                if (cancelled) return
                this@PullDownParentBehavior.animator = null
                canSettle = true
                onStateChanged(if (shouldHide) State.HIDDEN else State.SHOWED)
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationRepeat(animation: Animator) {
                // do nothing
            }
        })
        animator.start()
        this.animator = animator
        return true
    }

    /**
     * Notify the fling pull down of parent view, which settles it to the final state
     * @param coordinatorLayout view of pullDown
     * @param velocity  linear speed when flying, only for PullDownParentBehavior
     * @return always true
     */
    fun disPatchFlyingPullDown(coordinatorLayout: CoordinatorLayout, velocity: Float): Boolean {
        val shouldHide = shouldHide(coordinatorLayout, velocity)
        GLog.d(TAG) {
            "[disPatchFlyingPullDown] shouldHide=$shouldHide, view=$coordinatorLayout"
        }
        // The result of animateSettle is ignored, so a fling is reported as handled even when no
        // settle starts.
        animateSettle(coordinatorLayout, false, shouldHide, velocity)
        return true
    }

    /**
     * Notify the progress changed of parent view, which translates the view
     * and notifies [OnPullDownListener.onPullDown]
     * @param coordinatorLayout view of pullDown
     * @param distance  target translation of the view
     */
    fun dispatchPullDown(coordinatorLayout: CoordinatorLayout, distance: Float) {
        GLog.d(TAG) {
            "[dispatchPullDown] distance=$distance, view=$coordinatorLayout"
        }
        applyPullDownOffset(coordinatorLayout, distance)
    }

    /**
     * Notify the start pull down of parent view
     * @param coordinatorLayout view of pullDown
     */
    fun dispatchStartPullDown(coordinatorLayout: CoordinatorLayout) {
        GLog.d(TAG) {
            "[dispatchStartPullDown] view=$coordinatorLayout"
        }
        onStateChanged(State.DRAGGING)
    }

    /**
     * Notify the stop pull down of parent view, which settles it to the final state
     * @param coordinatorLayout view of pullDown
     */
    fun dispatchStopPullDown(coordinatorLayout: CoordinatorLayout) {
        val shouldHide = shouldHide(coordinatorLayout, 0f)
        GLog.d(TAG) {
            "[dispatchStopPullDown] shouldHide=$shouldHide, view=$coordinatorLayout"
        }
        // Passing true leaves canSettle true, so a later hide, show or fling can still replace
        // this animation.
        animateSettle(coordinatorLayout, true, shouldHide, 0f)
    }

    /**
     * Hide the dragView
     * @param coordinatorLayout the parent of dragView
     */
    fun hide(coordinatorLayout: CoordinatorLayout): Boolean = animateSettle(coordinatorLayout, false, true, 0f)

    /**
     * Show the dragView again
     * @param coordinatorLayout the parent of dragView
     */
    fun show(coordinatorLayout: CoordinatorLayout): Boolean = animateSettle(coordinatorLayout, false, false, 0f)

    /**
     * The vertical velocity is negated, so a positive value means pulling down, which matches
     * onNestedScroll, where a negative unconsumed dy increases the translation.
     */
    override fun onNestedFling(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean = disPatchFlyingPullDown(coordinatorLayout, -velocityY) ||
            super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed)

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        // Any scroll the child did not consume moves the layout; for example, a translation of 40
        // with dyUnconsumed of -10 targets 50, and scrolling back past 0 is clamped.
        dispatchPullDown(coordinatorLayout, coordinatorLayout.translationY - dyUnconsumed)
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int
    ): Boolean {
        // Only vertical nested scrolls are accepted, and accepting one is enough to enter
        // DRAGGING.
        val isInterested = nestedScrollAxes and View.SCROLL_AXIS_VERTICAL == View.SCROLL_AXIS_VERTICAL
        if (isInterested) {
            onStateChanged(State.DRAGGING)
        }
        return isInterested
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        dispatchStopPullDown(coordinatorLayout)
    }
}
