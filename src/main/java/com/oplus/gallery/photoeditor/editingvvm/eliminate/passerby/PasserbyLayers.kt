/*
 * An immutable result of passer-by detection that holds a presence flag, an optional combined mask
 * bitmap and per-layer info, and can only be constructed inside the module.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo

data class PasserbyLayers internal constructor(
    val hasPasserby: Boolean,
    val allMask: Bitmap?,
    val layersInfo: List<LayerInfo>
) {
    override fun toString(): String {
        return "PasserbyLayers(" +
            "hasPasserby=${hasPasserby}, allMask=$allMask, layersInfo=$layersInfo)"
    }
}
