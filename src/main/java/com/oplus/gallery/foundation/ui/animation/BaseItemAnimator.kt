/*
 * Records each removal, addition, move and change as RecyclerView reports it, sets the view to
 * where the animation starts (alpha 0, or translated back to its old place), and starts them all
 * together in runPendingAnimations. Removals start at once. Moves, changes and additions are
 * copied into batches kept in movesList, changesList and additionsList and given to a
 * PendingAnimationRunnable, which is either run now or posted on a view with the delay of the
 * kinds before it. While an animation runs, its holder stays in one of four running lists until
 * its end listener removes it. dispatchFinishedWhenDone reports the whole set finished once
 * isRunning finds every pending, batched and running list empty, and endAnimation and
 * endAnimations put views in their final state when work is cut short.
 */
package com.oplus.gallery.foundation.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.oplus.aiunit.vision.PendingAnimationRunnable

/**
 * List item animator of the app's lists: removals fade out, additions fade in, moves slide back to their new
 * place and changes cross-fade the old and new views while they slide. Each kind can take its own interpolator
 * ([setInterpolator] with an index: [INDEX_REMOVE], [INDEX_MOVE], [INDEX_ADD], [INDEX_CHANGE]); a kind without one
 * uses the default interpolator. Removals run first; moves and changes start after them, additions last.
 */
open class BaseItemAnimator : SimpleItemAnimator() {

    /**
     * A recorded move. fromX and fromY already include the translation the view had when the move
     * was recorded, so a move that interrupts an earlier one carries on from where the view stood.
     */
    class MoveInfo(
        @JvmField val holder: RecyclerView.ViewHolder,
        @JvmField val fromX: Int,
        @JvmField val fromY: Int,
        @JvmField val toX: Int,
        @JvmField val toY: Int
    )

    /**
     * The holders are var so that ending one side of a change can set it to null;
     * endChangeAnimation drops the info from its list once both sides are null.
     */
    class ChangeInfo(
        @JvmField var oldHolder: RecyclerView.ViewHolder?,
        @JvmField var newHolder: RecyclerView.ViewHolder?,
        @JvmField val fromX: Int,
        @JvmField val fromY: Int,
        @JvmField val toX: Int,
        @JvmField val toY: Int
    )

    /**
     * Used by every kind that has no interpolator of its own, and by resetAnimation when it
     * restores a view's animator; when null, resetAnimation uses the interpolator of a new
     * ValueAnimator.
     */
    private var defaultInterpolator: TimeInterpolator? = null
    /**
     * Indexed by INDEX_REMOVE to INDEX_CHANGE; a null entry falls back to defaultInterpolator.
     */
    private val interpolators = arrayOfNulls<TimeInterpolator>(INDEX_COUNT)

    /**
     * Work recorded by the animate* calls that has not started yet; runPendingAnimations empties
     * all four lists.
     */
    private val pendingRemovals = ArrayList<RecyclerView.ViewHolder>()
    private val pendingAdditions = ArrayList<RecyclerView.ViewHolder>()
    private val pendingMoves = ArrayList<MoveInfo>()
    private val pendingChanges = ArrayList<ChangeInfo>()

    /** Batches waiting for the removals to end (PendingAnimationRunnable runs and drops them). */
    val additionsList = ArrayList<ArrayList<RecyclerView.ViewHolder>>()
    /**
     * endAnimation removes a batch once it is empty, and endAnimations clears all batches;
     * isRunning stays true while any batch is left.
     */
    val movesList = ArrayList<ArrayList<MoveInfo>>()
    val changesList = ArrayList<ArrayList<ChangeInfo>>()

    /**
     * Holders whose animation has started and not yet ended. A change adds both of its holders,
     * and each end listener removes its own holder before checking whether everything is done.
     */
    private val addAnimations = ArrayList<RecyclerView.ViewHolder>()
    private val moveAnimations = ArrayList<RecyclerView.ViewHolder>()
    private val removeAnimations = ArrayList<RecyclerView.ViewHolder>()
    private val changeAnimations = ArrayList<RecyclerView.ViewHolder>()

    /** The interpolator of every kind that has none of its own. */
    fun setInterpolator(interpolator: TimeInterpolator?) {
        defaultInterpolator = interpolator
    }

    /** The interpolator of one kind of animation ([INDEX_REMOVE] .. [INDEX_CHANGE]). */
    fun setInterpolator(interpolator: TimeInterpolator?, index: Int) {
        // An index outside 0..3 is ignored without error.
        if (index in 0 until INDEX_COUNT) {
            interpolators[index] = interpolator
        }
    }

    private fun interpolatorOf(index: Int): TimeInterpolator? = interpolators[index] ?: defaultInterpolator

    /**
     * When neither the kind's own interpolator nor the default is set, the animator keeps what
     * resetAnimation gave it.
     */
    private fun ViewPropertyAnimator.withInterpolatorOf(index: Int): ViewPropertyAnimator {
        interpolatorOf(index)?.let { setInterpolator(it) }
        return this
    }

    /**
     * Example with the usual durations (remove 120, move 250, change 250) and removals, moves and
     * additions pending: the removals start now, the moves after 120 ms, and the additions after
     * 120 + max(250, 0) = 370 ms.
     */
    override fun runPendingAnimations() {
        val removals = pendingRemovals.isNotEmpty()
        val moves = pendingMoves.isNotEmpty()
        val changes = pendingChanges.isNotEmpty()
        val additions = pendingAdditions.isNotEmpty()
        if (!removals && !moves && !additions && !changes) {
            return
        }
        pendingRemovals.forEach { animateRemoveImpl(it) }
        pendingRemovals.clear()
        if (moves) {
            // The batch is a copy, so moves recorded after this call go to pendingMoves rather
            // than into this batch; the runner is posted on the view of the batch's first holder.
            val batch = ArrayList(pendingMoves)
            movesList.add(batch)
            pendingMoves.clear()
            val runner = PendingAnimationRunnable(batch, this, KIND_MOVE)
            if (removals) batch[0].holder.itemView.postOnAnimationDelayed(runner, removeDuration) else runner.run()
        }
        if (changes) {
            val batch = ArrayList(pendingChanges)
            changesList.add(batch)
            pendingChanges.clear()
            val runner = PendingAnimationRunnable(batch, this, KIND_CHANGE)
            // The batch is posted on the old view, or on the new one when the old is null; when
            // both are null, the batch runs at once even after removals.
            val view = batch[0].oldHolder?.itemView ?: batch[0].newHolder?.itemView
            if (removals && view != null) view.postOnAnimationDelayed(runner, removeDuration) else runner.run()
        }
        if (additions) {
            val batch = ArrayList(pendingAdditions)
            additionsList.add(batch)
            pendingAdditions.clear()
            val runner = PendingAnimationRunnable(batch, this, KIND_ADD)
            if (removals || moves || changes) {
                // The additions wait for the removals, then for the longer of moves and changes; a
                // kind with nothing pending adds 0.
                val delay = (if (removals) removeDuration else 0L) +
                    maxOf(if (moves) moveDuration else 0L, if (changes) changeDuration else 0L)
                batch[0].itemView.postOnAnimationDelayed(runner, delay)
            } else {
                runner.run()
            }
        }
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        // resetAnimation removes the holder from every pending list and batch first, so calling
        // this again does not record the holder twice.
        resetAnimation(holder)
        pendingRemovals.add(holder)
        // Returning true tells RecyclerView that runPendingAnimations must be called for this
        // work.
        return true
    }

    private fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        val animation = view.animate()
        removeAnimations.add(holder)
        animation.setDuration(removeDuration).alpha(0f).withInterpolatorOf(INDEX_REMOVE)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) = dispatchRemoveStarting(holder)

                override fun onAnimationEnd(animator: Animator) {
                    // The listener is cleared first because view.animate() gives the same animator
                    // to every later animation of this view; alpha goes back to 1 so the view is
                    // visible when it is reused.
                    animation.setListener(null)
                    view.alpha = 1f
                    dispatchRemoveFinished(holder)
                    removeAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                }
            }).start()
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        resetAnimation(holder)
        // The view starts invisible so it does not show before its batch runs.
        holder.itemView.alpha = 0f
        pendingAdditions.add(holder)
        return true
    }

    /**
     * Fades the view from its current alpha (0 after animateAdd) to 1.
     */
    fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        val animation = view.animate()
        addAnimations.add(holder)
        animation.alpha(1f).setDuration(addDuration).withInterpolatorOf(INDEX_ADD)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) = dispatchAddStarting(holder)

                // A cancel jumps straight to full alpha; onAnimationEnd still follows and reports
                // the add finished.
                override fun onAnimationCancel(animator: Animator) {
                    view.alpha = 1f
                }

                override fun onAnimationEnd(animator: Animator) {
                    animation.setListener(null)
                    dispatchAddFinished(holder)
                    addAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                }
            }).start()
    }

    /**
     * Example: a view recorded at fromX 0 with translationX 30 (partway through an earlier move)
     * that moves to toX 100. startX is 30 and deltaX is 70, so translationX is set to -70 and the
     * view still shows at 30 until it slides to 0.
     */
    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        val view = holder.itemView
        // The translation is read before resetAnimation, which may set it to 0.
        val startX = fromX + view.translationX.toInt()
        val startY = fromY + view.translationY.toInt()
        resetAnimation(holder)
        val deltaX = toX - startX
        val deltaY = toY - startY
        // There is nothing to animate, so the move is reported finished at once and false tells
        // RecyclerView that no run is needed for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder)
            return false
        }
        if (deltaX != 0) view.translationX = -deltaX.toFloat()
        if (deltaY != 0) view.translationY = -deltaY.toFloat()
        pendingMoves.add(MoveInfo(holder, startX, startY, toX, toY))
        return true
    }

    fun animateMoveImpl(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int) {
        val view = holder.itemView
        val deltaX = toX - fromX
        val deltaY = toY - fromY
        // Only the axes that moved go back to 0; every view.animate() call here sets up the same
        // animator of this view.
        if (deltaX != 0) view.animate().translationX(0f)
        if (deltaY != 0) view.animate().translationY(0f)
        val animation = view.animate()
        moveAnimations.add(holder)
        animation.setDuration(moveDuration).withInterpolatorOf(INDEX_MOVE)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) = dispatchMoveStarting(holder)

                // A cancel puts the moved axes straight at their final place.
                override fun onAnimationCancel(animator: Animator) {
                    if (deltaX != 0) view.translationX = 0f
                    if (deltaY != 0) view.translationY = 0f
                }

                override fun onAnimationEnd(animator: Animator) {
                    animation.setListener(null)
                    dispatchMoveFinished(holder)
                    moveAnimations.remove(holder)
                    dispatchFinishedWhenDone()
                }
            }).start()
    }

    /**
     * The old view fades out and slides toward the new place while the new view fades in from
     * where the old view is shown.
     */
    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder?,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        if (oldHolder === newHolder) {
            // The same holder changed in place: only its position may move.
            return animateMove(oldHolder, fromX, fromY, toX, toY)
        }
        // resetAnimation may clear the old view's translation and alpha, so they are saved and put
        // back, and the change continues from how the view looks now.
        val prevTranslationX = oldHolder.itemView.translationX
        val prevTranslationY = oldHolder.itemView.translationY
        val prevAlpha = oldHolder.itemView.alpha
        resetAnimation(oldHolder)
        oldHolder.itemView.translationX = prevTranslationX
        oldHolder.itemView.translationY = prevTranslationY
        oldHolder.itemView.alpha = prevAlpha
        newHolder?.let {
            resetAnimation(it)
            // Example: fromX 0, toX 100 and an old translationX of 10 give translationX -90, so
            // the new view, laid out at 100, appears at 10 over the old view and slides to 0.
            it.itemView.translationX = -(toX - fromX - prevTranslationX)
            it.itemView.translationY = -(toY - fromY - prevTranslationY)
            it.itemView.alpha = 0f
        }
        pendingChanges.add(ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY))
        return true
    }

    /**
     * Both holders join changeAnimations, so the finish is reported only after both sides have
     * ended.
     */
    fun animateChangeImpl(changeInfo: ChangeInfo) {
        changeInfo.oldHolder?.let { holder ->
            val view = holder.itemView
            val animation = view.animate().setDuration(changeDuration)
            changeAnimations.add(holder)
            animation.translationX((changeInfo.toX - changeInfo.fromX).toFloat())
                .translationY((changeInfo.toY - changeInfo.fromY).toFloat())
                .alpha(0f).withInterpolatorOf(INDEX_CHANGE)
                .setListener(changeListener(holder, view, animation, true)).start()
        }
        changeInfo.newHolder?.let { holder ->
            val view = holder.itemView
            val animation = view.animate()
            changeAnimations.add(holder)
            animation.translationX(0f).translationY(0f).setDuration(changeDuration).alpha(1f)
                .withInterpolatorOf(INDEX_CHANGE)
                .setListener(changeListener(holder, view, animation, false)).start()
        }
    }

    private fun changeListener(
        holder: RecyclerView.ViewHolder,
        view: View,
        animation: ViewPropertyAnimator,
        oldItem: Boolean
    ) = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animator: Animator) = dispatchChangeStarting(holder, oldItem)

        // The view's alpha and translation are reset so that the view looks normal when it is
        // bound again.
        override fun onAnimationEnd(animator: Animator) {
            animation.setListener(null)
            view.alpha = 1f
            view.translationX = 0f
            view.translationY = 0f
            dispatchChangeFinished(holder, oldItem)
            changeAnimations.remove(holder)
            dispatchFinishedWhenDone()
        }
    }

    /**
     * Walks backward so that removals do not skip entries; an info stays in the list while its
     * other side is still waiting.
     */
    private fun endChangeAnimation(infoList: MutableList<ChangeInfo>, item: RecyclerView.ViewHolder) {
        for (i in infoList.indices.reversed()) {
            val info = infoList[i]
            if (endChangeAnimationIfNecessary(info, item) && info.oldHolder == null && info.newHolder == null) {
                infoList.remove(info)
            }
        }
    }

    private fun endChangeAnimationIfNecessary(info: ChangeInfo, item: RecyclerView.ViewHolder): Boolean {
        // Matches the item against either side and sets that side to null so it is not finished
        // twice; returns false when the item is neither.
        val oldItem = when (item) {
            info.newHolder -> {
                info.newHolder = null
                false
            }
            info.oldHolder -> {
                info.oldHolder = null
                true
            }
            else -> return false
        }
        item.itemView.alpha = 1f
        item.itemView.translationX = 0f
        item.itemView.translationY = 0f
        dispatchChangeFinished(item, oldItem)
        return true
    }

    /**
     * Cancelling the view's animator lets the running listeners report their own finish. The loops
     * below finish this holder's pending and batched work at once and leave the view in its final
     * state.
     */
    override fun endAnimation(item: RecyclerView.ViewHolder) {
        val view = item.itemView
        view.animate().cancel()
        for (i in pendingMoves.indices.reversed()) {
            if (pendingMoves[i].holder === item) {
                view.translationY = 0f
                view.translationX = 0f
                dispatchMoveFinished(item)
                pendingMoves.removeAt(i)
            }
        }
        endChangeAnimation(pendingChanges, item)
        if (pendingRemovals.remove(item)) {
            view.alpha = 1f
            dispatchRemoveFinished(item)
        }
        if (pendingAdditions.remove(item)) {
            view.alpha = 1f
            dispatchAddFinished(item)
        }
        // Empty batches are dropped so that isRunning can become false.
        for (i in changesList.indices.reversed()) {
            val changes = changesList[i]
            endChangeAnimation(changes, item)
            if (changes.isEmpty()) changesList.removeAt(i)
        }
        for (i in movesList.indices.reversed()) {
            val moves = movesList[i]
            for (j in moves.indices.reversed()) {
                if (moves[j].holder === item) {
                    view.translationY = 0f
                    view.translationX = 0f
                    dispatchMoveFinished(item)
                    moves.removeAt(j)
                    // The holder's entry in this batch was just removed, so the search in this
                    // batch stops here.
                    if (moves.isEmpty()) movesList.removeAt(i)
                    break
                }
            }
        }
        for (i in additionsList.indices.reversed()) {
            val additions = additionsList[i]
            if (additions.remove(item)) {
                view.alpha = 1f
                dispatchAddFinished(item)
                if (additions.isEmpty()) additionsList.removeAt(i)
            }
        }
        dispatchFinishedWhenDone()
    }

    /**
     * Puts a plain interpolator back on the view's shared animator, so an interpolator set for an
     * earlier kind does not carry over to the next animation, and then ends whatever this holder
     * had pending.
     */
    private fun resetAnimation(holder: RecyclerView.ViewHolder) {
        holder.itemView.animate().setInterpolator(defaultInterpolator ?: ValueAnimator().interpolator)
        endAnimation(holder)
    }

    /**
     * The batch lists count too, so a batch that is posted but not yet started still counts as
     * running.
     */
    override fun isRunning(): Boolean =
        pendingAdditions.isNotEmpty() || pendingChanges.isNotEmpty() || pendingMoves.isNotEmpty() ||
            pendingRemovals.isNotEmpty() || moveAnimations.isNotEmpty() || removeAnimations.isNotEmpty() ||
            addAnimations.isNotEmpty() || changeAnimations.isNotEmpty() || movesList.isNotEmpty() ||
            additionsList.isNotEmpty() || changesList.isNotEmpty()

    private fun dispatchFinishedWhenDone() {
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }

    /**
     * Pending work is finished first. When nothing was batched or running, the method returns at
     * that point.
     */
    override fun endAnimations() {
        for (i in pendingMoves.indices.reversed()) {
            val item = pendingMoves[i]
            item.holder.itemView.translationY = 0f
            item.holder.itemView.translationX = 0f
            dispatchMoveFinished(item.holder)
            pendingMoves.removeAt(i)
        }
        for (i in pendingRemovals.indices.reversed()) {
            dispatchRemoveFinished(pendingRemovals[i])
            pendingRemovals.removeAt(i)
        }
        for (i in pendingAdditions.indices.reversed()) {
            val item = pendingAdditions[i]
            item.itemView.alpha = 1f
            dispatchAddFinished(item)
            pendingAdditions.removeAt(i)
        }
        for (i in pendingChanges.indices.reversed()) {
            val info = pendingChanges[i]
            info.oldHolder?.let { endChangeAnimationIfNecessary(info, it) }
            info.newHolder?.let { endChangeAnimationIfNecessary(info, it) }
        }
        pendingChanges.clear()
        if (!isRunning) {
            return
        }
        // Iterates over copies of the batches, then clears them all in one step.
        for (moves in movesList.toList()) {
            for (move in moves.toList()) {
                move.holder.itemView.translationY = 0f
                move.holder.itemView.translationX = 0f
                dispatchMoveFinished(move.holder)
            }
        }
        movesList.clear()
        for (additions in additionsList.toList()) {
            for (item in additions.toList()) {
                item.itemView.alpha = 1f
                dispatchAddFinished(item)
            }
        }
        additionsList.clear()
        for (changes in changesList.toList()) {
            for (info in changes.toList()) {
                info.oldHolder?.let { endChangeAnimationIfNecessary(info, it) }
                info.newHolder?.let { endChangeAnimationIfNecessary(info, it) }
            }
        }
        changesList.clear()
        (removeAnimations + moveAnimations + addAnimations + changeAnimations).forEach { it.itemView.animate().cancel() }
        dispatchAnimationsFinished()
    }

    /**
     * A non-empty payload lets the same holder be bound again in place, so animateChange receives
     * one holder as both old and new and animates only its move.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean =
        payloads.isNotEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads)

    companion object {
        const val INDEX_REMOVE = 0
        const val INDEX_MOVE = 1
        const val INDEX_ADD = 2
        const val INDEX_CHANGE = 3
        // The size of the interpolators array.
        private const val INDEX_COUNT = 4

        /** Batch kinds of [PendingAnimationRunnable]: 0 additions, 1 changes, anything else moves. */
        private const val KIND_ADD = 0
        private const val KIND_CHANGE = 1
        private const val KIND_MOVE = 2
    }
}
