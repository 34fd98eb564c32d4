/*
 * Implements a one-argument function that passes each privacy-mosaic status to
 * onPrivacyMosaicStatus on the held section.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus

class PrivacyMosaicStatusHandler(private val section: MosaicSection) :
    (MosaicStatus.PrivacyMosaic) -> Unit {
    override fun invoke(value: MosaicStatus.PrivacyMosaic) {
        section.onPrivacyMosaicStatus(value)
    }
}
