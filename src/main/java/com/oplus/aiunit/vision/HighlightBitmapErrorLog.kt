/*
 * Lazily builds an error message that puts the rejected mosaic region data, in its string form,
 * inside parentheses.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus

class HighlightBitmapErrorLog(private val region: MosaicStatus.RegionData) : () -> String {
    override fun invoke(): String =
        LogMessageBuilder.newLogBuilder("[generateHighlightBitmap] invalid regionData(")
            .append(region)
            .append(')')
            .toString()
}
