/*
 * When the animation is cancelled, re-enables layout on the item's layoutor and applies its
 * postInfo bounds directly.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection

import android.animation.Animator

class AnimationCancelListener(
    private val layoutInfo: PhotoThumbLineAnimator.ItemHolderChange
) : Function1<Animator, Unit> {
    override fun invoke(it: Animator) {
        layoutInfo.layoutor.setSuppressLayout(false)
        layoutInfo.layoutor.applyLayoutBond(layoutInfo.postInfo)
    }
}
