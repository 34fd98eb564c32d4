/*
 * Implements a one-argument function that passes each brush-style status to selectAutoBrushStyle
 * on the held section.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus

class AutoBrushStyleStatusHandler(private val section: MosaicSection) :
    (MosaicStatus.BrushStyle) -> Unit {
    override fun invoke(value: MosaicStatus.BrushStyle) {
        section.selectAutoBrushStyle(value)
    }
}
