/*
 * Implements a one-argument function that passes each operation-mode status to
 * onOperationModeStatus on the held section.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus

class OperationModeStatusHandler(private val section: MosaicSection) :
    (MosaicStatus.OperationMode) -> Unit {
    override fun invoke(value: MosaicStatus.OperationMode) {
        section.onOperationModeStatus(value)
    }
}
