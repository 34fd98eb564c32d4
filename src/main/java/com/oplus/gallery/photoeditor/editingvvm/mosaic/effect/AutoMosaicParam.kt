/*
 * Bundles the auto-mosaic settings as one value. equals and hashCode are overridden because a data
 * class compares a FloatArray by reference, so two params with the same region values would
 * otherwise be unequal.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic.effect

import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus

data class AutoMosaicParam(val resetContext: Boolean,
                           val pixelSize: Float,
                           val dotSize: Float,
                           val blurLevel: Float,
                           val brushStyle: MosaicStatus.BrushStyle,
                           val paintRegions: FloatArray) {

    // paintRegions is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so null, other types and subclasses are all
        // unequal.
        if (javaClass != other?.javaClass) return false

        other as AutoMosaicParam

        if (resetContext != other.resetContext) return false
        if (pixelSize != other.pixelSize) return false
        if (dotSize != other.dotSize) return false
        if (blurLevel != other.blurLevel) return false
        if (brushStyle != other.brushStyle) return false
        if (!paintRegions.contentEquals(other.paintRegions)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resetContext.hashCode()
        result = 31 * result + pixelSize.hashCode()
        result = 31 * result + dotSize.hashCode()
        result = 31 * result + blurLevel.hashCode()
        result = 31 * result + brushStyle.hashCode()
        // Hashes the array contents to match the content-based equals, so equal params always give
        // equal hashes.
        result = 31 * result + paintRegions.contentHashCode()
        return result
    }
}
