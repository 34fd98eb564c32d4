/*
 * Lazy log message for a finished scan check, reading the section's sensitiveDetection when
 * invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection

class MosaicScanStatusLog(
    private val section: MosaicSection
) : () -> String {

    override fun invoke(): String {
        return "[checkScanStatus] done, sensitiveDetection=${section.sensitiveDetection}"
    }
}
