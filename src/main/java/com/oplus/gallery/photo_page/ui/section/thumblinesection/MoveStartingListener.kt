/*
 * When the animation starts, tells the thumb line animator that this item's view holder is
 * starting its move.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.animation.Animator

class MoveStartingListener(
    private val animator: PhotoThumbLineAnimator,
    private val layoutInfo: PhotoThumbLineAnimator.ItemHolderChange
) : Function1<Animator, Unit> {
    override fun invoke(it: Animator) {
        animator.dispatchMoveStarting(layoutInfo.viewHolder)
    }
}
