/*
 * Runs one queued batch of item animations on a base item animator and then drops that batch. The
 * kind selects both the animation started for each entry and the animator list that holds the
 * batch. The batch is emptied and removed from that list only after every entry has started.
 */
package com.oplus.aiunit.vision

import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.foundation.ui.animation.BaseItemAnimator

/**
 * Runs a batch of pending animations; [kind] 0 means additions, 1 changes, anything else moves.
 */
class PendingAnimationRunnable(
    private val pending: ArrayList<*>,
    private val animator: BaseItemAnimator,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 requires the list to hold view holders; an element of another type fails
                // in this loop.
                for (holder in pending as ArrayList<RecyclerView.ViewHolder>) {
                    animator.animateAddImpl(holder)
                }
                pending.clear()
                animator.additionsList.remove(pending)
            }
            1 -> {
                for (info in pending as ArrayList<BaseItemAnimator.ChangeInfo>) {
                    animator.animateChangeImpl(info)
                }
                pending.clear()
                animator.changesList.remove(pending)
            }
            else -> {
                // Any kind other than 0 or 1 treats the list as move infos, so an unknown kind
                // still runs as moves.
                for (info in pending as ArrayList<BaseItemAnimator.MoveInfo>) {
                    animator.animateMoveImpl(info.holder, info.fromX, info.fromY, info.toX, info.toY)
                }
                pending.clear()
                animator.movesList.remove(pending)
            }
        }
    }
}
