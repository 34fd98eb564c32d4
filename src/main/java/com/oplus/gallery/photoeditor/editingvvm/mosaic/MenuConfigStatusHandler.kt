/*
 * Implements a one-argument function that passes each brush-styles status to onMenuConfigStatus on
 * the held section.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus

class MenuConfigStatusHandler(private val section: MosaicSection) :
    (MosaicStatus.BrushStyles) -> Unit {
    override fun invoke(value: MosaicStatus.BrushStyles) {
        section.onMenuConfigStatus(value)
    }
}
