/*
 * Implements a one-argument function that passes each sensitive-detection status to
 * onSensitiveDetectionStatus on the held section.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus

class SensitiveDetectionStatusHandler(private val section: MosaicSection) :
    (MosaicStatus.SensitiveDetection) -> Unit {
    override fun invoke(value: MosaicStatus.SensitiveDetection) {
        section.onSensitiveDetectionStatus(value)
    }
}
