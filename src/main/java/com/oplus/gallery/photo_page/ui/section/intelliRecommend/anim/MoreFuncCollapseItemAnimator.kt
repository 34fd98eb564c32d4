/*
 * RecyclerView item animator that animates only removals. Adds, changes and moves are refused, so
 * they apply at once without animation, while each removed item slides toward a shared screen Y
 * and fades out. animateRemove queues holders in pendingRemovals, and runPendingAnimations starts
 * one view property animation per queued holder and moves it into runningRemovals. The end
 * listener then drops the holder and reports it finished. endAnimation and endAnimations cut this
 * short: they reset the alpha and translation of queued views and cancel running ones. isRunning
 * stays true while either set holds a holder.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend.anim

import android.animation.Animator
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.SimpleItemAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty.DEBUG_ITEM_ANIMATOR

class MoreFuncCollapseItemAnimator : SimpleItemAnimator() {

    companion object {
        private const val TAG = "MoreFuncCollapseItemAnimator"

        /**
         * Length of the remove animation in milliseconds, returned by getRemoveDuration.
         */
        private const val ANIM_DURATION_REMOVE = 300L
    }

    /**
     * Used for remove operation. Stores the ViewHolders whose disappearing animation is waiting to start.
     */
    private val pendingRemovals: MutableSet<ViewHolder> = LinkedHashSet()

    /**
     * Used for remove operation. Stores the ViewHolder objects currently undergoing animation in remove operation.
     */
    private val runningRemovals: MutableSet<ViewHolder> = LinkedHashSet()

    /**
     * Screen Y coordinate that the centers of removed ViewHolders move to while they disappear.
     */
    var animationEndCenterY = 0

    /**
     * Returning false means nothing is queued for runPendingAnimations for this holder.
     */
    override fun animateAdd(holder: ViewHolder): Boolean {
        if (DEBUG_ITEM_ANIMATOR) {
            GLog.d(TAG, "animateAdd $holder")
        }

        // deny add animation
        return false
    }

    override fun animateChange(
        oldHolder: ViewHolder?,
        newHolder: ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        if (DEBUG_ITEM_ANIMATOR) {
            GLog.d(TAG, "animateChange $newHolder")
        }
        // Changes are not animated either, which leaves removal as the only animated case.
        return false
    }

    override fun animateMove(holder: ViewHolder?, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        if (DEBUG_ITEM_ANIMATOR) {
            GLog.d(TAG, "animateMove $holder")
        }
        return false
    }

    override fun animateRemove(holder: ViewHolder): Boolean {
        // Ending any animation already tied to this holder resets its view and drops it from both
        // sets, so it is queued once and starts from a clean state.
        endAnimation(holder)
        pendingRemovals.add(holder)

        if (DEBUG_ITEM_ANIMATOR) {
            GLog.d(TAG, "animateRemove $holder")
        }

        // True tells RecyclerView that work is queued and runPendingAnimations must be called.
        return true
    }

    /**
     * The animation ends, and remove the specified ViewHolder from the following 2 collections:
     *  - [pendingRemovals] : ViewHolders that need to start the disappearing animation.
     *  - [runningRemovals] : ViewHolders that are already running the disappearing animation.
     */
    override fun endAnimation(item: ViewHolder) {
        if (DEBUG_ITEM_ANIMATOR) {
            GLog.d(TAG, "endAnimation :$item")
        }
        // A queued holder never started moving, so its view is reset here and the holder is
        // reported finished directly.
        if (pendingRemovals.remove(item)) {
            item.itemView.apply {
                alpha = 1f
                translationY = 0f
            }
            dispatchRemoveFinished(item)
        }
        // A running holder is stopped by cancelling its view's property animation, which leaves
        // the slide and fade where they are.
        if (runningRemovals.remove(item)) {
            item.itemView.animate().cancel()
        }
        // The overall finish is dispatched once neither set holds a holder.
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }

    override fun endAnimations() {
        if (DEBUG_ITEM_ANIMATOR) {
            GLog.d(TAG, "endAnimations")
        }
        // With both sets empty there is nothing to end, and no finish is dispatched.
        if (!isRunning) {
            return
        }

        // removeIf resets and reports each queued holder, and returning true empties the set in
        // the same pass.
        pendingRemovals.removeIf {
            it.itemView.apply {
                alpha = 1f
                translationY = 0f
            }
            dispatchRemoveFinished(it)
            true
        }

        // cancel animation
        if (runningRemovals.isNotEmpty()) {
            // Iterating over a copy keeps the loop valid even if a cancel callback removes the
            // holder from runningRemovals.
            val runningRemovalSnapshot = LinkedHashSet<ViewHolder>()
            runningRemovalSnapshot.addAll(runningRemovals)
            for (item in runningRemovalSnapshot) {
                item.itemView.animate().cancel()
            }
        }

        // notify that all animations have finished
        dispatchAnimationsFinished()
    }

    override fun isRunning(): Boolean {
        // Queued holders count as running as well as moving ones, so the overall finish is
        // dispatched only after both sets are empty.
        return pendingRemovals.isNotEmpty() || runningRemovals.isNotEmpty()
    }

    override fun runPendingAnimations() {
        if (DEBUG_ITEM_ANIMATOR) {
            GLog.d(TAG, "runPendingAnimations")
        }

        if (pendingRemovals.isNotEmpty()) {
            for (holder in pendingRemovals) {
                val view = holder.itemView
                // Receives the screen position of the view's top-left corner; index 1 is its Y.
                val parentLocation = IntArray(2)
                view.getLocationOnScreen(parentLocation)
                // This offset moves the view's center onto animationEndCenterY. For example, with
                // the view's top at 400 on screen, a height of 100 and a target of 1000, it is
                // 1000 - 400 - 50 = 550.
                val translationY = animationEndCenterY - parentLocation[1] - view.measuredHeight / 2f
                view.animate().apply {
                    // removeDuration comes from getRemoveDuration, so it is always
                    // ANIM_DURATION_REMOVE here.
                    duration = removeDuration
                    interpolator = PathInterpolator(0.3f, 0f, 0.2f, 1f)
                    translationY(translationY)
                    alpha(0f)
                    setListener(object : BaseAnimatorListener(holder, TAG, "remove") {

                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            // The removal is reported as starting only when its animation actually
                            // starts, not when it is queued.
                            dispatchRemoveStarting(holder)

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // The holder is dropped before the isRunning check, so the last
                            // removal to end is the one that dispatches the overall finish.
                            runningRemovals.remove(holder)
                            dispatchRemoveFinished(holder)

                            if (!isRunning) {
                                dispatchAnimationsFinished()
                            }
                            // The view is restored after the finish is reported, so it does not
                            // keep zero alpha or the offset if it is reused.
                            view.apply {
                                alpha = 1f
                                this.translationY = 0f
                            }
                        }
                    })
                    start()
                }

                // track the holder as running
                runningRemovals.add(holder)

                if (DEBUG_ITEM_ANIMATOR) {
                    GLog.d(TAG, StringBuilder("animateRemoveImpl ").apply {
                        append(holder.absoluteAdapterPosition)
                        append(", translationY:").append(translationY)
                    }.toString())
                }
            }
            // The queue is cleared after the loop, not inside it, because removing entries during
            // iteration would break the loop.
            pendingRemovals.clear()
        }
    }

    /**
     * Overridden so that removeDuration always yields ANIM_DURATION_REMOVE.
     */
    override fun getRemoveDuration(): Long = ANIM_DURATION_REMOVE

}
