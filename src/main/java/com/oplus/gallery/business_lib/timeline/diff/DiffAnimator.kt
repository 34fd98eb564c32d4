/*
 * Runs per-holder insert, remove and move animations, each a 0-to-1 animator with its own duration
 * and interpolator, and passes every frame's value to an AnimationListener before asking the owner
 * to redraw through requestInvalidate. Each animate call sets the holder's animateState, adds the
 * holder to the matching tracking list and stores the animator on it. When the animation ends, the
 * state is reset, the finish is reported and the holder leaves its list. Once all three lists are
 * empty, onAllFinished fires. The companion provides the integer and Rect interpolation that
 * listeners use to place holders during a move.
 */
package com.oplus.gallery.business_lib.timeline.diff

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.animation.Interpolator
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.roundToInt

/**
 * requestInvalidate is called after the listener's per-frame callback on every animation frame, so
 * the caller can redraw with the holder's updated values.
 */
class DiffAnimator<T : ElementHolder>(internal val requestInvalidate: () -> Unit) {
    /**
     * When null, animations still run and the tracking lists are still kept, but nothing is
     * notified.
     */
    var animationListener: AnimationListener<T>? = null

    /**
     * Durations are in milliseconds and are read when an animation is created, so a change affects
     * only animations started afterwards.
     */
    var insertDuration: Long = 400

    var removeDuration: Long = 167

    var moveDuration: Long = 483

    /**
     * Read when each animation is created; animations already running keep the interpolator they
     * started with.
     */
    var insertInterpolator: Interpolator = defaultInsertInterpolator

    var removeInterpolator: Interpolator = defaultRemoveInterpolator

    var moveInterpolator: Interpolator = defaultMoveInterpolator

    /**
     * Holders with a running animation of each kind. A holder is added when its animation is
     * created and removed in the end callback, and isAnimating() and the per-holder queries read
     * these lists. Because these are lists, a holder animated twice appears twice and leaves only
     * when both animations end.
     */
    private val insertingHolders = mutableListOf<T>()

    private val removingHolders = mutableListOf<T>()

    private val movingHolders = mutableListOf<T>()

    fun animateInsert(holder: T) {
        holder.animateState = ElementHolder.AnimateState.INSERT
        val anim = ValueAnimator.ofFloat(0f, 1f).setDuration(this.insertDuration)
        insertingHolders.add(holder)
        anim.interpolator = this.insertInterpolator
        // The animated value is the interpolator's output for the elapsed fraction, and it goes to
        // the listener before the redraw request.
        anim.addUpdateListener {
            animationListener?.onInserting(holder, it.animatedValue as Float)
            requestInvalidate()
        }
        // Start and end handling are split across two listeners; this first one only reports the
        // start.
        anim.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    animationListener?.onInsertStarting(holder)
                }
            }
        )
        anim.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

                // Android also calls onAnimationEnd after a cancel, so a cancelled holder is reset
                // and reported as finished the same way as one that completes.
                override fun onAnimationEnd(animation: Animator) {
                    holder.animateState = ElementHolder.AnimateState.NONE
                    this@DiffAnimator.animationListener?.onInsertFinished(holder)

                    // The holder is removed before the isAnimating() check, so the last animation
                    // to end sees all lists empty and triggers onAllFinished.
                    insertingHolders.remove(holder)
                    if (!isAnimating()) {
                        this@DiffAnimator.animationListener?.onAllFinished()
                    }
                }
            }
        )
        anim.start()
        holder.animator = anim
    }

    /**
     * Same flow as animateInsert, but it uses the move duration and interpolator and reports
     * through the move callbacks.
     */
    fun animateMove(holder: T) {
        holder.animateState = ElementHolder.AnimateState.MOVE
        val anim = MoveAnimator.ofFloat(0f, 1f)
        movingHolders.add(holder)
        anim.setDuration(moveDuration)
        anim.interpolator = this.moveInterpolator
        anim.addUpdateListener {
            animationListener?.onMoving(holder, it.animatedValue as Float)
            requestInvalidate()
        }
        anim.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    animationListener?.onMoveStarting(holder)
                }
            }
        )
        anim.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    holder.animateState = ElementHolder.AnimateState.NONE
                    this@DiffAnimator.animationListener?.onMoveFinished(holder)

                    movingHolders.remove(holder)
                    if (!isAnimating()) {
                        this@DiffAnimator.animationListener?.onAllFinished()
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            }
        )
        anim.start()
        holder.animator = anim
    }

    /**
     * Same flow for removals; the holder's state stays REMOVE until the animation ends or is
     * cancelled.
     */
    fun animateRemove(holder: T) {
        holder.animateState = ElementHolder.AnimateState.REMOVE
        val anim = ValueAnimator.ofFloat(0f, 1f).setDuration(this.removeDuration)
        removingHolders.add(holder)
        anim.interpolator = this.removeInterpolator
        anim.addUpdateListener {
            animationListener?.onRemoving(holder, it.animatedValue as Float)
            requestInvalidate()
        }
        anim.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    animationListener?.onRemoveStarting(holder)
                }
            }
        )
        anim.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    holder.animateState = ElementHolder.AnimateState.NONE
                    this@DiffAnimator.animationListener?.onRemoveFinished(holder)

                    removingHolders.remove(holder)
                    if (!isAnimating()) {
                        this@DiffAnimator.animationListener?.onAllFinished()
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            }
        )
        anim.start()
        holder.animator = anim
    }

    /**
     * Cancels every running animation of all three kinds. Each cancel runs the end callback, which
     * resets the holder, reports it finished and may fire onAllFinished.
     */
    fun cancelAnimations() {
        GLog.d("DiffAnimator", "cancelAnimations. $this")
        // The holders are first copied into a new list because each cancel fires onAnimationEnd,
        // which removes the holder from its tracking list. Iterating the tracking lists directly
        // would modify them during the iteration.
        ArrayList<T>().apply {
            addAll(insertingHolders)
            addAll(removingHolders)
            addAll(movingHolders)
        }.forEach {
            it.animator?.cancel()
        }
    }

    /**
     * Reverses only the running move animations.
     */
    fun reverse() {
        // A reversed move plays back toward fraction 0. The holder stays in movingHolders until
        // that animator ends.
        movingHolders.forEach {
            it.animator?.reverse()
        }
    }

    /**
     * True while any tracking list is non-empty; the end callbacks use this test before firing
     * onAllFinished.
     */
    fun isAnimating(): Boolean {
        return insertingHolders.isNotEmpty() || removingHolders.isNotEmpty() || movingHolders.isNotEmpty()
    }

    /**
     * Tests membership in the tracking lists, not the holder's animateState. Both are set when an
     * animation is created and cleared in its end callback.
     */
    fun isAnimating(holder: ElementHolder): Boolean {
        return insertingHolders.contains(holder) || removingHolders.contains(holder) || movingHolders.contains(holder)
    }

    fun isInserting(holder: ElementHolder): Boolean {
        return insertingHolders.contains(holder)
    }

    fun isMoving(holder: ElementHolder): Boolean {
        return movingHolders.contains(holder)
    }

    fun isRemoving(holder: ElementHolder): Boolean {
        return removingHolders.contains(holder)
    }

    override fun toString(): String {
        return "DiffAnimator: insert[${insertingHolders.size}], remove[${removingHolders.size}], " +
            "move[${movingHolders.size}]"
    }

    /**
     * Each animation kind has a starting call, a per-frame call with the animated value and a
     * finished call. onAllFinished comes once no holder of any kind is still tracked.
     */
    interface AnimationListener<T : ElementHolder> {
        fun onInsertStarting(holder: T)

        fun onInserting(holder: T, fraction: Float)

        fun onInsertFinished(holder: T)

        fun onRemoveStarting(holder: T)

        fun onRemoving(holder: T, fraction: Float)

        fun onRemoveFinished(holder: T)

        fun onMoveStarting(holder: T)

        fun onMoving(holder: T, fraction: Float)

        fun onMoveFinished(holder: T)

        fun onAllFinished()
    }

    companion object {
        private val defaultInsertInterpolator = COUIMoveEaseInterpolator()

        private val defaultRemoveInterpolator = COUIEaseInterpolator()

        private val defaultMoveInterpolator = COUIMoveEaseInterpolator()

        /**
         * Each edge reads only its own fields of start and end, so outRect can be the same object
         * as start or end without corrupting the later edges.
         */
        fun compute(start: Rect, end: Rect, fraction: Float, outRect: Rect) {
            outRect.left = compute(start.left, end.left, fraction)
            outRect.top = compute(start.top, end.top, fraction)
            outRect.right = compute(start.right, end.right, fraction)
            outRect.bottom = compute(start.bottom, end.bottom, fraction)
        }

        /**
         * Linear interpolation between [start] and [end], rounded to the nearest integer.
         */
        fun compute(start: Int, end: Int, fraction: Float): Int {
            // Example: start 10, end 30 and fraction 0.25 give 20 × 0.25 + 10 = 15. Fractions
            // outside 0 to 1 extrapolate past the endpoints rather than being clamped.
            return ((end - start) * fraction + start).roundToInt()
        }
    }
}
