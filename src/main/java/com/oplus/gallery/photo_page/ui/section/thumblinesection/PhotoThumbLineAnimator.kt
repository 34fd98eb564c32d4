/*
 * Runs RecyclerView item animations for the thumbnail line on top of DefaultItemAnimator, with 100
 * ms durations and no change animations. An item whose width or height changes by more than 2 px
 * is not scaled. It is pinned to its old bounds by a SuppressedLayoutor and queued in addItems.
 * runPendingAnimations then moves that queue into a batch in moveBatches and snaps each view to
 * its new bounds, after a removeDuration delay if a removal was queued in the same pass.
 * endAnimation and endAnimations jump pending entries to their final bounds, and isRunning counts
 * all three lists so the finished callback waits for them.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.gallery.foundation.ui.animation.RectAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import kotlin.math.abs

class PhotoThumbLineAnimator : DefaultItemAnimator() {

    init {
        removeDuration = 100L
        addDuration = 100L
        moveDuration = 100L
        supportsChangeAnimations = false
    }

    /**
     * Size-changed items pinned at their old bounds, waiting for the next runPendingAnimations to
     * move them into a batch.
     */
    private val addItems by lazy { mutableListOf<ItemHolderChange>() }
    /**
     * No method of this class adds to this list; ending an entry cancels its rectAnimator and
     * lifts the layout suppression.
     */
    internal val changeItems by lazy { mutableListOf<ItemHolderChange>() }
    /**
     * One list per runPendingAnimations pass that had pinned items; a batch is removed once its
     * snap runnable has run.
     */
    internal val moveBatches by lazy { mutableListOf<MutableList<ItemHolderChange>>() }

    /**
     * Set by any animateRemove since the last runPendingAnimations, so that pass delays the snap
     * of pinned items by removeDuration.
     */
    private var removePending = false

    override fun animateAdd(holder: ViewHolder): Boolean {
        holder.itemView.animate().setInterpolator(ANIMATOR_INTERPOLATOR)
        return super.animateAdd(holder)
    }

    override fun animateAppearance(
        viewHolder: ViewHolder,
        preLayoutInfo: ItemHolderInfo?,
        postLayoutInfo: ItemHolderInfo
    ): Boolean {
        // Only items that existed in the pre-layout and changed size take the pinned path; items
        // with no pre-layout info fall back to the default appearance handling.
        return if (preLayoutInfo != null && isSizeChanged(preLayoutInfo, postLayoutInfo)) {
            scheduleLayoutAnimation(viewHolder, preLayoutInfo, postLayoutInfo)
        } else {
            super.animateAppearance(viewHolder, preLayoutInfo, postLayoutInfo)
        }
    }

    override fun animateChange(
        oldHolder: ViewHolder,
        newHolder: ViewHolder,
        preInfo: ItemHolderInfo,
        postInfo: ItemHolderInfo
    ): Boolean {
        // The post position is passed as both start and end, so no slide is requested: a holder at
        // pre left 0 and post left 120 gets from 120 and to 120. When both holders are the same,
        // DefaultItemAnimator treats this as a move, and animateMove below then finishes it at
        // once.
        return super.animateChange(
            oldHolder,
            newHolder,
            postInfo.left,
            postInfo.top,
            postInfo.left,
            postInfo.top
        ).also {
            oldHolder.itemView.animate().setInterpolator(ANIMATOR_INTERPOLATOR)
            newHolder.itemView.animate().setInterpolator(ANIMATOR_INTERPOLATOR)
        }
    }

    override fun animateMove(holder: ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        // Moves of at most 2px are finished immediately instead of being animated
        return if (abs(fromX - toX) <= 2 && abs(fromY - toY) <= 2) {
            // Example: from (100, 40) to (102, 41) differs by 2 and 1 px, so the move is reported
            // finished, and false tells RecyclerView that nothing was queued for it.
            dispatchMoveFinished(holder)
            false
        } else {
            holder.itemView.animate().setInterpolator(ANIMATOR_INTERPOLATOR)
            super.animateMove(holder, fromX, fromY, toX, toY)
        }
    }

    override fun animatePersistence(
        viewHolder: ViewHolder,
        preInfo: ItemHolderInfo,
        postInfo: ItemHolderInfo
    ): Boolean = if (isSizeChanged(preInfo, postInfo)) {
        scheduleLayoutAnimation(viewHolder, preInfo, postInfo)
    } else {
        super.animatePersistence(viewHolder, preInfo, postInfo)
    }

    override fun animateRemove(holder: ViewHolder): Boolean {
        removePending = true
        holder.itemView.animate().setInterpolator(ANIMATOR_INTERPOLATOR)
        return super.animateRemove(holder)
    }

    /**
     * DefaultItemAnimator also calls this while resetting a holder before it queues new work. In
     * that case any pinned entry for the holder is first snapped to its post bounds and released.
     */
    override fun endAnimation(item: ViewHolder) {
        finishMovesFor(item, addItems)

        moveBatches.forEach {
            finishMovesFor(item, it)
        }

        changeItems.filter { it.viewHolder == item }.forEach {
            it.rectAnimator?.cancelAnimate()
            it.layoutor.setSuppressLayout(false)
            changeItems.remove(it)
        }

        super.endAnimation(item)
    }

    /**
     * Jumps the given changes to their final bounds and reports them as finished.
     * A null [holder] finishes every change in [changeInfos].
     */
    private fun finishMovesFor(holder: ViewHolder?, changeInfos: MutableList<ItemHolderChange>) {
        // filter and toList both return copies, so removing from changeInfos inside forEach does
        // not disturb the iteration.
        changeInfos.run { holder?.let { filter { it.viewHolder == holder } } ?: toList() }.forEach {
            it.layoutor.applyLayoutBond(it.postInfo)
            it.layoutor.setSuppressLayout(false)
            dispatchMoveFinished(it.viewHolder)
            changeInfos.remove(it)
        }
    }

    override fun endAnimations() {
        finishMovesFor(null, addItems)
        addItems.clear()

        moveBatches.forEach {
            finishMovesFor(null, it)
            it.clear()
        }
        moveBatches.clear()

        // Iterates a copy before clearing, so the whole list is handled before it is emptied.
        changeItems.toList().forEach {
            it.rectAnimator?.cancelAnimate()
            it.layoutor.setSuppressLayout(false)
        }
        changeItems.clear()
        super.endAnimations()
    }

    /**
     * Whether width or height differ by more than 2px between the two layouts.
     */
    private fun isSizeChanged(
        hoder1: ItemHolderInfo,
        holder2: ItemHolderInfo
    ): Boolean {
        val widht1 = abs(hoder1.right - hoder1.left)
        val widht2 = abs(holder2.right - holder2.left)
        val height1 = abs(hoder1.top - hoder1.bottom)
        val height2 = abs(holder2.top - holder2.bottom)
        // Example: widths 100 and 103 differ by 3, which counts as changed; 100 and 102 does not.
        return abs(widht1 - widht2) > 2 || abs(height1 - height2) > 2
    }

    /**
     * Called after a batch snaps, because isRunning stays true while any custom list is non-empty,
     * and the default animator alone would not report the end.
     */
    internal fun dispatchFinishedWhenDone() {
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }

    /**
     * While suppression is on, forces [view] back to [layoutBond] before each draw.
     */
    class SuppressedLayoutor(
        private val view: View,
        var layoutBond: Rect
    ) {
        private var suppressLayout: Boolean = false
        /**
         * Each pass compares the view's bounds to layoutBond and re-lays the view out only when
         * they differ, which undoes any layout RecyclerView applied since the last frame.
         */
        private val preDrawAction: (View) -> Unit = {
            if (suppressLayout) {
                if (!(view.left == layoutBond.left
                        && view.top == layoutBond.top
                        && view.right == layoutBond.right
                        && view.bottom == layoutBond.bottom)
                ) {
                    GLog.w(TAG) {
                        "[SuppressedLayoutor] [preDrawAction] force view:${view.hashCode()} layout by layoutBond"
                    }
                    view.layout(layoutBond.left, layoutBond.top, layoutBond.right, layoutBond.bottom)
                    view.invalidate()
                }
            }

            if (suppressLayout) {
                // doOnPreDraw runs only once, so the action re-registers itself for each frame
                // until suppression is turned off.
                view.doOnPreDraw(preDrawAction)
            }
        }

        /**
         * Also becomes the bound that later pre-draw passes enforce.
         */
        fun applyLayoutBond(layoutBond: Rect) {
            this.layoutBond = layoutBond
            view.layout(layoutBond.left, layoutBond.top, layoutBond.right, layoutBond.bottom)
            view.invalidate()
        }

        /**
         * Passing false ends the chain at the next pre-draw pass, because the action then neither
         * forces bounds nor re-registers.
         */
        fun setSuppressLayout(suppress: Boolean) {
            GLog.i(TAG, "shouldSuppressLayout for view:${view.hashCode()}, value:$suppress")
            suppressLayout = suppress
            if (suppressLayout) {
                view.doOnPreDraw(preDrawAction)
            }
        }
    }

    private fun scheduleLayoutAnimation(
        holder: ViewHolder,
        info: ItemHolderInfo,
        targetInfo: ItemHolderInfo
    ): Boolean {
        // Ends earlier work on this holder first, so a previous pinned entry is snapped and
        // released before a second one is added.
        endAnimation(holder)
        val preRect = Rect(info.left, info.top, info.right, info.bottom)
        val postRect = Rect(targetInfo.left, targetInfo.top, targetInfo.right, targetInfo.bottom)
        addItems.add(
            ItemHolderChange(holder, preRect, postRect, SuppressedLayoutor(holder.itemView, preRect)).also {
                it.layoutor.setSuppressLayout(true)
                // Lays the view out at its old bounds right away, so the new layout is not shown
                // before the snap.
                it.layoutor.applyLayoutBond(it.preInfo)
            }
        )
        // Returning true makes RecyclerView call runPendingAnimations, which schedules the snap.
        return true
    }

    /**
     * Being a data class, list removal matches on the four constructor values; rectAnimator takes
     * no part in equality.
     */
    data class ItemHolderChange(
        val viewHolder: ViewHolder,
        val preInfo: Rect,
        val postInfo: Rect,
        val layoutor: SuppressedLayoutor
    ) {
        var rectAnimator: RectAnimator? = null
        override fun toString(): String = "position:${viewHolder.layoutPosition}" +
            ", view:${viewHolder.itemView.hashCode()}, preInfo:$preInfo" +
            ", postInfo:$postInfo"
    }

    /**
     * Counts pinned, batched and change entries as running work.
     */
    override fun isRunning(): Boolean = super.isRunning() || addItems.isNotEmpty()
            || changeItems.isNotEmpty() || moveBatches.isNotEmpty()

    override fun runPendingAnimations() {
        super.runPendingAnimations()

        if (addItems.isNotEmpty()) {
            // The batch is a separate list, so clearing addItems does not empty the batch the
            // runnable works on.
            val moves = mutableListOf<ItemHolderChange>().also {
                it.addAll(addItems)
            }
            moveBatches.add(moves)
            addItems.clear()
            val startMoves = Runnable {
                moves.toList().forEach {
                    it.layoutor.applyLayoutBond(it.postInfo)
                    it.layoutor.setSuppressLayout(false)
                    dispatchMoveFinished(it.viewHolder)
                    moves.remove(it)
                }
                moveBatches.remove(moves)
                dispatchFinishedWhenDone()
            }
            // Wait for pending removals to finish before starting the moves
            if (removePending) {
                // Posts on the first pinned view's animation timeline, so pinned items keep their
                // old bounds while removals play.
                ViewCompat.postOnAnimationDelayed(moves.first().viewHolder.itemView, startMoves, removeDuration)
            } else {
                startMoves.run()
            }
        }

        // Reset on every pass, even when nothing was pinned, so an old removal cannot delay a
        // later batch.
        removePending = false
    }

    companion object {
        private const val TAG = "PhotoThumbLineAnimator"
        /**
         * One instance, created on first use and shared by all animator instances.
         */
        internal val ANIMATOR_INTERPOLATOR by lazy { COUIEaseInterpolator() }
    }
}
