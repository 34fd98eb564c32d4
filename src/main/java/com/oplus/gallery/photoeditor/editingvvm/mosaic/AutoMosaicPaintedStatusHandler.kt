/*
 * Implements a one-argument function that passes each auto-mosaic painted status to
 * onAutoMosaicPaintedStatus on the held section.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus

class AutoMosaicPaintedStatusHandler(private val section: MosaicSection) :
    (MosaicStatus.AutoMosaicPaintedStatus) -> Unit {
    override fun invoke(value: MosaicStatus.AutoMosaicPaintedStatus) {
        section.onAutoMosaicPaintedStatus(value)
    }
}
