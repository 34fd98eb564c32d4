/*
 * Holds one recognized layer's bitmaps, outline points and mask bounds, and copies them either
 * into the SDK layer type or from another layer.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine

import android.graphics.Bitmap
import android.graphics.RectF
import com.oplus.vfxsdk.magicediteffect.LnsLayerInfo

data class LayerInfo(
    var id: Int = 0,
    var contentBitmap: Bitmap? = null,
    var maskBitmap: Bitmap? = null,
    var points: MutableList<FloatArray>? = null,
    var maskRect: RectF? = null,
    var isPasserby: Boolean = false,
    var isEliminated: Boolean = false
) {
    /**
     * The id goes to the constructor and four fields are set afterwards; isPasserby and
     * isEliminated are not carried over.
     */
    fun toLnsLayerInfo(): LnsLayerInfo = LnsLayerInfo(id).apply {
        maskBitmap = this@LayerInfo.maskBitmap
        bitmap = this@LayerInfo.contentBitmap
        points = this@LayerInfo.points
        rect = this@LayerInfo.maskRect
    }

    fun updateLnsInfoFrom(source: LayerInfo) {
        maskBitmap = source.maskBitmap
        contentBitmap = source.contentBitmap
        points = source.points
        // The rectangle is copied rather than shared, and a null source leaves the current one as
        // it is; the bitmaps and the points list are shared by reference, while id and both flags
        // are kept.
        source.maskRect?.let { maskRect = RectF(it) }
    }
}
