/*
 * Animates RecyclerView item additions: each added item springs from a shrunken, transparent pose
 * centered on a shared screen Y out to its laid-out place, with a delay that grows with adapter
 * position. Removals, moves and changes are not animated. animateAdd sets the start pose and
 * queues the holder; runPendingAnimations then posts one delayed runnable per holder, which starts
 * four springs and records them. A holder moves through pendingAddHolders, pendingRunnables and
 * runningAnimations in that order, and the animator counts as running while any of the three holds
 * something. endAnimation and endAnimations take holders out of whichever stage they are in, reset
 * the view and report the add finished.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend.anim

import android.os.SystemClock
import android.view.View
import androidx.core.view.postOnAnimationDelayed
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * [MoreFuncExpandItemAnimator] 更多功能设置界面展开动画
 */
internal class MoreFuncExpandItemAnimator : SimpleItemAnimator() {

    /**
     * Screen-space Y that added items grow out of. It is read in animateAdd, so it must be set
     * before items are added; left at 0, items start centered on the top edge of the screen.
     */
    var animationStartCenterY = 0

    /**
     * Holders whose start pose is set but whose delayed start is not yet posted;
     * runPendingAnimations empties it.
     */
    private val pendingAddHolders: MutableSet<ViewHolder> = mutableSetOf()
    /**
     * Posted start runnable per holder, kept so it can be taken off the view's callbacks if the
     * add is ended before it fires.
     */
    private val pendingRunnables: MutableMap<ViewHolder, Runnable> = mutableMapOf()
    /**
     * The four springs started for a holder, used to tell when all have ended and to cancel them.
     */
    private val runningAnimations: MutableMap<ViewHolder, List<COUISpringAnimation>> = mutableMapOf()

    override fun isRunning(): Boolean {
        return pendingAddHolders.isNotEmpty()
                || pendingRunnables.isNotEmpty()
                || runningAnimations.isNotEmpty()
    }

    override fun runPendingAnimations() {
        GLog.d(LOG_TAG, "runPendingAnimations")
        if (pendingAddHolders.isNotEmpty()) {
            for (holder in pendingAddHolders) {
                // The runnable first drops its own entry, moving the holder from the posted stage
                // to the running stage.
                val runnable: () -> Unit = {
                    pendingRunnables.remove(holder)

                    val view = holder.itemView
                    view.visibility = View.VISIBLE

                    // Scale animation (X) using COUISpringAnimation
                    val scaleXAnim = COUISpringAnimation(
                        view, COUIDynamicAnimation.SCALE_X, 1f
                    ).configureSpring()

                    // Scale animation (Y) using COUISpringAnimation
                    val scaleYAnim = COUISpringAnimation(
                        view, COUIDynamicAnimation.SCALE_Y, 1f
                    ).configureSpring()

                    // Alpha animation using COUISpringAnimation
                    val alphaAnim = COUISpringAnimation(
                        view, COUIDynamicAnimation.ALPHA, 1f
                    ).configureSpring()

                    // Translate animation using COUISpringAnimation
                    val translationYAnim = COUISpringAnimation(
                        view, COUIDynamicAnimation.TRANSLATION_Y, 0f
                    ).configureSpring()

                    val animations = listOf(scaleXAnim, scaleYAnim, alphaAnim, translationYAnim)
                    scaleXAnim.attachEndListener("scaleX", holder, animations).start()
                    scaleYAnim.attachEndListener("scaleY", holder, animations).start()
                    alphaAnim.attachEndListener("alpha", holder, animations).start()
                    translationYAnim.attachEndListener("translationY", holder, animations).start()

                    runningAnimations[holder] = animations

                    dispatchAddStarting(holder)
                    GLog.d(LOG_TAG, "animateAddImpl ${holder.absoluteAdapterPosition}")
                }
                // Stagger by position: the item at position 3 starts 150 ms after the one at
                // position 0.
                val startDelay = holder.absoluteAdapterPosition * 50L
                pendingRunnables[holder] = holder.itemView.postOnAnimationDelayed(startDelay, runnable)
            }
            // Cleared after the loop rather than during it, since removing from a set while
            // iterating it would throw.
            pendingAddHolders.clear()
        }
    }

    /**
     * All four springs share stiffness 340 and damping ratio 0.65; a ratio below 1 lets the value
     * overshoot its target before settling, so scale briefly passes 1.
     */
    private fun COUISpringAnimation.configureSpring(): COUISpringAnimation {
        spring.stiffness = 340f
        spring.dampingRatio = 0.65f
        return this
    }

    /**
     * Each of a holder's four springs gets this listener. Whichever one ends last without being
     * canceled finds no sibling still running and reports the add finished exactly once. Canceled
     * ends do nothing, because endAnimation and endAnimations report those themselves.
     */
    private fun COUISpringAnimation.attachEndListener(
        name: String,
        holder: ViewHolder,
        animations: List<COUISpringAnimation>
    ): COUISpringAnimation {
        val firstAnimation = this
        return apply {
            val startTime = SystemClock.elapsedRealtime()
            firstAnimation.addEndListener { animation, canceled, value, velocity ->
                GLog.d(
                    LOG_TAG,
                    "onAnimationEnd, check $name $holder, canceled:$canceled, cost:${SystemClock.elapsedRealtime() - startTime}"
                )
                if (!canceled) {
                    val anyRunning = animations.find { it.isRunning }
                    if (anyRunning == null) {
                        GLog.d(LOG_TAG, "onAnimationEnd, all end $holder")
                        runningAnimations.remove(holder)
                        dispatchAddFinished(holder)

                        // Only the last holder to settle, with no other stage holding anything,
                        // reports that all animations are done.
                        if (!isRunning) {
                            dispatchAnimationsFinished()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returning true asks RecyclerView to call runPendingAnimations later. Any earlier animation
     * on this holder is ended first, so the holder is queued in only one stage.
     */
    override fun animateAdd(holder: ViewHolder): Boolean {
        GLog.d(LOG_TAG, "animateAdd ${holder.absoluteAdapterPosition}")
        endAnimation(holder)

        val view = holder.itemView
        view.alpha = 0f
        view.scaleX = 0.6f
        view.scaleY = 0.6f
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        // Places the view's center on animationStartCenterY. Example: start Y 1000, view top on
        // screen 400, height 200 gives translationY 1000 - 400 - 100 = 500.
        view.translationY = animationStartCenterY - loc[1] - view.measuredHeight / 2f

        pendingAddHolders.add(holder)
        return true
    }

    override fun animateRemove(holder: ViewHolder): Boolean {
        GLog.d(LOG_TAG, "animateRemove $holder")
        endAnimation(holder)
        holder.itemView.visibility = View.INVISIBLE
        // The view is hidden at once instead of animated, and nothing is queued for
        // runPendingAnimations. The removal is reported finished at once so RecyclerView detaches
        // and recycles the view, which is then reset so it is not reused hidden.
        dispatchRemoveFinished(holder)
        resetView(holder.itemView)
        return false
    }

    override fun animateMove(
        holder: ViewHolder?,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        // Moves and changes are not animated; returning false requests no runPendingAnimations
        // call for them.
        GLog.d(LOG_TAG, "animateMove $holder")
        return false
    }

    override fun animateChange(
        holder: ViewHolder?,
        newHolder: ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        GLog.d(LOG_TAG, "animateChange $newHolder")
        return false
    }

    override fun endAnimation(item: ViewHolder) {
        GLog.d(LOG_TAG, "endAnimation $item")
        if (pendingAddHolders.remove(item)) {
            resetView(item.itemView)
            dispatchAddFinished(item)
        }

        // Removing the callback keeps a runnable that has not fired from starting springs on a
        // view that was just reset.
        pendingRunnables.remove(item)?.let {
            item.itemView.removeCallbacks(it)
            resetView(item.itemView)
            dispatchAddFinished(item)
        }

        // Canceling fires the end listeners with canceled set, so they skip dispatching and the
        // add is reported here instead.
        runningAnimations.remove(item)?.let { animations ->
            animations.forEach {
                it.cancel()
            }
            resetView(item.itemView)
            dispatchAddFinished(item)
        }

        // Reports the global finish only when no other holder is still queued, posted or running.
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }

    override fun endAnimations() {
        GLog.d(LOG_TAG, "endAnimations")
        // With nothing in any stage, returning early avoids an extra finished callback.
        if (!isRunning) {
            return
        }

        // The predicate always returns true, so every queued holder is reset, reported and removed
        // in one pass.
        pendingAddHolders.removeIf {
            resetView(it.itemView)
            dispatchAddFinished(it)
            true
        }
        pendingAddHolders.clear()

        pendingRunnables.forEach {
            it.key.itemView.removeCallbacks(it.value)
            resetView(it.key.itemView)
            dispatchAddFinished(it.key)
        }
        pendingRunnables.clear()

        // Canceled springs' listeners skip their work, so this map is not changed while it is
        // iterated.
        runningAnimations.forEach {
            it.value.forEach {
                it.cancel()
            }
            resetView(it.key.itemView)
            dispatchAddFinished(it.key)
        }
        runningAnimations.clear()

        dispatchAnimationsFinished()
    }

    /**
     * Restores the pose the springs aim for, so an ended or recycled item shows fully placed and
     * visible.
     */
    private fun resetView(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 1f
        view.scaleX = 1f
        view.scaleY = 1f
        view.translationY = 0f
    }

    companion object {
        private const val LOG_TAG = "MoreFuncExpandItemAnimator"
    }
}
