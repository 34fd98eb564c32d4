/*
 * When the move ends, reports it as finished, removes the item from changeItems, re-enables its
 * layout, then calls dispatchFinishedWhenDone.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.animation.Animator

class MoveFinishedListener(
    private val animator: PhotoThumbLineAnimator,
    private val layoutInfo: PhotoThumbLineAnimator.ItemHolderChange
) : Function1<Animator, Unit> {
    override fun invoke(it: Animator) {
        animator.dispatchMoveFinished(layoutInfo.viewHolder)
        animator.changeItems.remove(layoutInfo)
        layoutInfo.layoutor.setSuppressLayout(false)
        animator.dispatchFinishedWhenDone()
    }
}
