/*
 * Animates RecyclerView items by queuing add, remove and move requests and starting them together
 * in runPendingAnimations. Removals fade out and shrink to 0.7 scale. Additions start at alpha 0
 * and 0.7 scale and grow back. Moves start offset by the negative distance and slide their
 * translation to zero. A holder stays in a running list until its view animator ends, and the last
 * one to end dispatches animationsFinished and calls onAnimationsFinished. endAnimation and
 * endAnimations cancel animations and snap views to their final state.
 */
package com.oplus.gallery.standard_lib.baselist.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

class BaseListItemAnimator() : SimpleItemAnimator() {

    companion object {
        /**
         * Durations in milliseconds, copied into the base class durations in init and read back in
         * runPendingAnimations.
         */
        const val ADD_DURATION = 400L
        const val REMOVE_DURATION = 167L
        const val MOVE_DURATION = 500L

        /**
         * Interpolator of a freshly created ValueAnimator; resetAnimation puts it back on a view's
         * animator so an easing from an earlier animation does not carry over.
         */
        private val defaultInterpolator = ValueAnimator().interpolator

        /**
         * Cubic bezier control points (x1, y1, x2, y2) for the fade-out and shrink of removals.
         */
        private val removeInterpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)

        private val addInterpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)

        private val moveInterpolator = PathInterpolator(0.31f, 0f, 0.11f, 1f)
    }

    /**
     * Called right after dispatchAnimationsFinished when the last animation started by
     * runPendingAnimations ends; endAnimation and endAnimations do not call it.
     */
    var onAnimationsFinished: (() -> Unit)? = null

    /**
     * Filled by the animate* methods and emptied by runPendingAnimations or the end methods;
     * isRunning counts these queues as well as the running lists.
     */
    private val pendingAdditions: MutableList<RecyclerView.ViewHolder> = mutableListOf()

    private val pendingRemovals: MutableList<RecyclerView.ViewHolder> = mutableListOf()

    private val pendingMoves = mutableListOf<MoveInfo>()

    /**
     * Holders whose animation has started; each one is removed in its onAnimationEnd.
     */
    private val addingViewHolders = ArrayList<RecyclerView.ViewHolder>()

    private val movingViewHolders = ArrayList<RecyclerView.ViewHolder>()

    private val removingViewHolders = ArrayList<RecyclerView.ViewHolder>()

    init {
        addDuration = ADD_DURATION
        removeDuration = REMOVE_DURATION
        moveDuration = MOVE_DURATION
        // With change animations off, a change arrives with the same holder as old and new, which
        // animateChange turns into a move.
        supportsChangeAnimations = false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        if (oldHolder === newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop)
        }
        // Different holders mean nothing is scheduled.
        return false
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        // Cancels any queued or running animation for this holder first, so a holder sits in at
        // most one pending queue.
        resetAnimation(holder)
        pendingRemovals.add(holder)
        return true
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        resetAnimation(holder)
        // Start state; runPendingAnimations animates it back to alpha 1 and scale 1.
        holder.itemView.alpha = 0f
        holder.itemView.scaleX = 0.7f
        holder.itemView.scaleY = 0.7f
        pendingAdditions.add(holder)
        return true
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        val itemView = holder.itemView
        // Adds the current translation so an interrupted move continues from where the view is
        // drawn, e.g. fromY 100 with translationY -30 gives 70. This is read before
        // resetAnimation, which zeroes translation for a pending move.
        val _fromX = fromX + holder.itemView.translationX.toInt()
        val _fromY = fromY + holder.itemView.translationY.toInt()
        resetAnimation(holder)
        val deltaX = toX - _fromX
        val deltaY = toY - _fromY
        // Already at the target: report the move as finished now and queue nothing.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder)
            return false
        }
        if (deltaX != 0) {
            // Shifts the view back so it still looks like it is at the old spot, e.g. toY 200 and
            // a start of 70 give deltaY 130 and translationY -130. The move animation later brings
            // this to 0.
            itemView.translationX = -deltaX.toFloat()
        }
        if (deltaY != 0) {
            itemView.translationY = -deltaY.toFloat()
        }
        pendingMoves.add(MoveInfo(holder, _fromX, _fromY, toX, toY))
        return true
    }

    fun resetAnimation(holder: RecyclerView.ViewHolder) {
        holder.itemView.animate().setInterpolator(defaultInterpolator)
        endAnimation(holder)
    }

    /**
     * True while anything is queued or animating; the end listeners use it to find the last
     * animation to finish.
     */
    override fun isRunning() = pendingAdditions.isNotEmpty()
            || pendingMoves.isNotEmpty()
            || pendingRemovals.isNotEmpty()
            || movingViewHolders.isNotEmpty()
            || removingViewHolders.isNotEmpty()
            || addingViewHolders.isNotEmpty()

    override fun runPendingAnimations() {
        // Removals, moves and additions all start in this one call, with no delay between the
        // groups.
        for (holder in pendingRemovals) {
            val itemView = holder.itemView
            val animator = itemView.animate()
            removingViewHolders.add(holder)
            animator.setDuration(removeDuration)
                .alpha(0f)
                .scaleX(0.7f)
                .scaleY(0.7f)
                .setInterpolator(removeInterpolator)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // A view's animate() hands back the same ViewPropertyAnimator each time,
                        // so the listener is detached to keep it from firing for later animations
                        // on this view.
                        animator.setListener(null)
                        // Restores full alpha and scale so the view is not left invisible when the
                        // holder is reused.
                        itemView.alpha = 1f
                        itemView.scaleX = 1f
                        itemView.scaleY = 1f
                        dispatchRemoveFinished(holder)
                        removingViewHolders.remove(holder)
                        if (!isRunning) {
                            this@BaseListItemAnimator.dispatchAnimationsFinished()
                            onAnimationsFinished?.invoke()
                        }
                    }

                    override fun onAnimationStart(animation: Animator) {
                        dispatchRemoveStarting(holder)
                    }
                })
                .start()
        }
        pendingRemovals.clear()
        for (moveInfo in pendingMoves) {
            val holder = moveInfo.holder
            val fromX = moveInfo.fromX
            val fromY = moveInfo.fromY
            val toX = moveInfo.toX
            val toY = moveInfo.toY
            val itemView = holder.itemView
            val deltaX = toX - fromX
            val deltaY = toY - fromY
            // Only the axes that actually moved are animated back to 0.
            if (deltaX != 0) {
                itemView.animate().translationX(0f)
            }
            if (deltaY != 0) {
                itemView.animate().translationY(0f)
            }
            // Same animator object as the calls above, so duration, easing and listener apply to
            // those translation animations.
            val animator = itemView.animate()
            movingViewHolders.add(holder)
            animator.setDuration(moveDuration).setInterpolator(moveInterpolator)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animator.setListener(null)
                        dispatchMoveFinished(holder)
                        movingViewHolders.remove(holder)
                        if (!isRunning) {
                            this@BaseListItemAnimator.dispatchAnimationsFinished()
                            onAnimationsFinished?.invoke()
                        }
                    }

                    override fun onAnimationStart(animation: Animator) {
                        dispatchMoveStarting(holder)
                    }

                    // Snaps the moved axes to 0; onAnimationEnd still runs after a cancel and does
                    // the finish dispatch.
                    override fun onAnimationCancel(animation: Animator) {
                        if (deltaX != 0) {
                            itemView.translationX = 0f
                        }
                        if (deltaY != 0) {
                            itemView.translationY = 0f
                        }
                    }
                })
                .start()
        }
        pendingMoves.clear()
        for (holder in pendingAdditions) {
            val itemView = holder.itemView
            val animator = itemView.animate()
            addingViewHolders.add(holder)
            animator.setDuration(addDuration).alpha(1f).scaleX(1f).scaleY(1f).setInterpolator(addInterpolator)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        dispatchAddStarting(holder)
                    }

                    // A cancelled addition is snapped to its fully shown state.
                    override fun onAnimationCancel(animation: Animator) {
                        itemView.alpha = 1f
                        itemView.scaleX = 1f
                        itemView.scaleY = 1f
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animator.setListener(null)
                        dispatchAddFinished(holder)
                        addingViewHolders.remove(holder)
                        if (!isRunning) {
                            this@BaseListItemAnimator.dispatchAnimationsFinished()
                            onAnimationsFinished?.invoke()
                        }
                    }
                })
                .start()
        }
        pendingAdditions.clear()
    }

    /**
     * Cancels the view's animator, then flushes any queued work for this holder. The backward loop
     * keeps indexes valid while removeAt shrinks the list.
     */
    override fun endAnimation(item: RecyclerView.ViewHolder) {
        val itemView = item.itemView
        itemView.animate().cancel()
        for (i in pendingMoves.size - 1 downTo 0) {
            val moveInfo = pendingMoves[i]
            if (moveInfo.holder === item) {
                itemView.translationY = 0f
                itemView.translationX = 0f
                dispatchMoveFinished(item)
                pendingMoves.removeAt(i)
            }
        }
        if (pendingRemovals.remove(item)) {
            // A queued removal gets only its alpha restored here.
            itemView.alpha = 1f
            dispatchRemoveFinished(item)
        }
        if (pendingAdditions.remove(item)) {
            itemView.alpha = 1f
            itemView.scaleX = 1f
            itemView.scaleY = 1f
            dispatchAddFinished(item)
        }
        // Dispatches the overall finish only when nothing else is queued or running.
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }

    /**
     * Queued work is flushed first without animating, and animations already running are cancelled
     * after that.
     */
    override fun endAnimations() {
        for (i in pendingMoves.size - 1 downTo 0) {
            val moveInfo = pendingMoves[i]
            val holder = moveInfo.holder
            val itemView = holder.itemView
            itemView.translationY = 0f
            itemView.translationX = 0f
            dispatchMoveFinished(holder)
            pendingMoves.removeAt(i)
        }
        for (i in pendingRemovals.size - 1 downTo 0) {
            val item = pendingRemovals[i]
            dispatchRemoveFinished(item)
            pendingRemovals.removeAt(i)
        }
        for (i in pendingAdditions.size - 1 downTo 0) {
            val item = pendingAdditions[i]
            item.itemView.alpha = 1f
            item.itemView.scaleX = 1f
            item.itemView.scaleY = 1f
            dispatchAddFinished(item)
            pendingAdditions.removeAt(i)
        }
        if (isRunning) {
            // Cancelling runs each holder's own listener, which drops it from its running list;
            // iterating backward keeps the indexes valid while that happens.
            for (i in removingViewHolders.size - 1 downTo 0) {
                removingViewHolders[i].itemView.animate().cancel()
            }
            for (i in movingViewHolders.size - 1 downTo 0) {
                movingViewHolders[i].itemView.animate().cancel()
            }
            for (i in addingViewHolders.size - 1 downTo 0) {
                addingViewHolders[i].itemView.animate().cancel()
            }
            dispatchAnimationsFinished()
        }
    }

    /**
     * Record of a queued move; fromX and fromY already include the view's translation at the time
     * it was queued.
     */
    class MoveInfo(var holder: RecyclerView.ViewHolder, var fromX: Int, var fromY: Int, var toX: Int, var toY: Int)
}
