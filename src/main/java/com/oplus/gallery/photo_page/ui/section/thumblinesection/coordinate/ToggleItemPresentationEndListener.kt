/*
 * Settles presentation once the toggle animation finishes. It first flushes any pending scroll,
 * then compares the captured item with the contract's current view data to pick which presentation
 * type to apply, without force.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.coordinate

import android.animation.Animator
import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoCoordinateLayoutInfoManager
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * End listener for the toggle-item-presentation animation. Applies [presentationType] if [viewData]
 * is still the current item, otherwise the contract's current presentation.
 */
class ToggleItemPresentationEndListener(
    private val contract: ThumbLineContract,
    private val viewData: PhotoItemViewData,
    private val presentationType: PhotoCoordinateLayoutInfoManager.PresentationType
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    /**
     * Android also calls this after a cancel, so an interrupted toggle still flushes and settles
     * presentation.
     */
    override fun onAnimationEnd(animator: Animator) {
        // The flush runs before currentThumbState is read, so the comparison below sees the state
        // after the flush.
        contract.flushPendingScroll()
        // If currentThumbState is null, null is passed, and the outcome rests on isContentEquals
        // for null. For example, if the current item changed during the animation, the check is
        // false and contract.currentPresentation is reapplied instead of presentationType.
        val isPresenting = viewData.isContentEquals(
            contract.currentThumbState?.currentViewData
        )
        // currPos is omitted here, unlike in ExpandCenterEndListener, so this call uses
        // applyPresentationState's default for it.
        contract.applyPresentationState(
            presentationType = if (isPresenting) presentationType else contract.currentPresentation,
            force = false
        )
    }
}
