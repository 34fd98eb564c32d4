/*
 * When the expand-center animation ends, switches the contract to Preview presentation at the
 * captured target position, passing force set to true. Start, repeat and cancel events do nothing.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import android.animation.Animator
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager

class ExpandCenterEndListener(
    private val contract: ThumbLineContract,
    private val targetPosition: Int
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    /**
     * On Android, an animator that is cancelled also calls onAnimationEnd after onAnimationCancel,
     * so this also runs when the animation is interrupted.
     */
    override fun onAnimationEnd(animator: Animator) {
        contract.applyPresentationState(
            currPos = targetPosition,
            presentationType = PhotoCoordinateLayoutInfoManager.PresentationType.Preview,
            force = true
        )
    }
}
