/*
 * Runs as a Runnable that hides the thumbnail-line preview mask in one of two ways, chosen by
 * mode.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.preview.PreviewMaskContract

class PreviewMaskRunnable(
    private val contract: PreviewMaskContract,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            // Mode 0 only asks the mask to disappear, passing true.
            0 -> contract.tryDisappearPreviewMask(true)
            else -> {
                // For any other mode, a loading position other than -1 first clears the mask image
                // and is recorded as loaded before hiding with false.
                if (contract.loadingPosition != -1) {
                    contract.previewMaskView.setImageDrawable(null)
                    contract.loadedPosition = contract.loadingPosition
                }

                contract.tryDisappearPreviewMask(false)
            }
        }
    }
}
