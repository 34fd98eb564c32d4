/*
 * Runs a capsule-view enhance step chosen by mode: 0 logs the cropped state and resets the event
 * first, and any other value handles the stored event as it is.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.ICapsuleViewController
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview.impl.CapsuleViewControllerImpl

internal class CapsuleEnhanceRunnable(
    private val capsuleView: CapsuleViewControllerImpl,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                GLog.d("CapsuleViewController") {
                    "updateViewFromCroppedCallbackRunnable. ${capsuleView.cropped}"
                }
                // Resetting to ENHANCE_IDLE first means handleEnhanceEvent sees the idle event
                // rather than the stored one.
                capsuleView.enhanceEvent = ICapsuleViewController.EnhanceEvent.ENHANCE_IDLE
                capsuleView.handleEnhanceEvent()
            }
            else -> capsuleView.handleEnhanceEvent()
        }
    }
}
