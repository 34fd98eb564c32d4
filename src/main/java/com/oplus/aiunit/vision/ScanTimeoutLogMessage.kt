/*
 * Builds the scan timeout log line, reading the section's sensitive detection value when invoked,
 * not at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.mosaic.MosaicSection

class ScanTimeoutLogMessage(
    private val section: MosaicSection
) : Function0<String?> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[checkScanStatus] timeout, sensitiveDetection=").append(this.section.sensitiveDetection).toString()
    }
}
