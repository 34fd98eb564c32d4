/*
 * Animator listener that acts only when the animation ends: it makes the auto and manual buttons
 * clickable again, sets the privacy layout's visibility, reloads the style list for the given mode
 * and clears the section's panelAnimator.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import android.animation.Animator
import android.view.View
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus

/**
 * 动画结束Listener
 */
class DoOnEndListener(
    private val section: MosaicSection,
    private val mode: MosaicStatus.OperationMode
) : Animator.AnimatorListener {
    /**
     * Left empty because Animator.cancel() still calls onAnimationEnd afterwards, so the cleanup
     * there also runs on cancel.
     */
    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        section.autoButton.isClickable = true
        section.manualButton.isClickable = true
        // The layout is visible only when sensitive detection is supported and auto mode is on;
        // INVISIBLE otherwise, so it keeps its layout space.
        section.privacyMosaicLayout.visibility =
            if (section.sensitiveDetection.isSupport && section.isAutoMode) View.VISIBLE
            else View.INVISIBLE
        // A mode missing from the styles map gives an empty list instead of null.
        val list = section.brushStyles.styles[mode] ?: emptyList()
        section.styleAdapter.setData(list)
        section.updateBrushStyleSelection()
        section.panelAnimator = null
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

}
