/*
 * Builds a log message, produced only when invoked, that reports the section's custom-privacy flag
 * and selected privacy position on cancel.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

class CancelledLog(private val section: WatermarkMasterSection) : Function0<String?> {
    override fun invoke(): String? {
        return "onCancelled lastPositionIsCustom=${
            section.isPrivacyCustom
        }, lastPosition=${section.selectedPrivacyPosition}"
    }
}
