/*
 * Adapts a PreviewMaskContract into a no-argument callback that tries to hide its preview mask.
 */
package com.oplus.gallery.photo_page.ui.section.thumblinesection.preview

internal class MaskResetAction(private val contract: PreviewMaskContract) : () -> Unit {
    override fun invoke() {
        contract.tryDisappearPreviewMask()
    }
}
