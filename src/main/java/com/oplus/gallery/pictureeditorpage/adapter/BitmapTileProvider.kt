package com.oplus.gallery.pictureeditorpage.adapter

import android.graphics.Bitmap
import com.oplus.gallery.pictureeditorpage.gl.widget.TileImageView
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * A [TileImageView.Model] over a bitmap held in memory: the image is the bitmap itself, and the screen nail is the
 * bitmap scaled down so that its longer side is at most [maxBackupSize] (the bitmap itself when it is small enough).
 */
class BitmapTileProvider(bitmap: Bitmap?, maxBackupSize: Int) : TileImageView.Model {

    override val imageWidth: Int = bitmap?.width ?: 0

    override val imageHeight: Int = bitmap?.height ?: 0

    override val screenNail: Bitmap? = bitmap?.let {
        val longSide = max(it.width, it.height)
        if (longSide <= maxBackupSize || maxBackupSize <= 0) {
            it
        } else {
            val scale = maxBackupSize.toFloat() / longSide
            Bitmap.createScaledBitmap(
                it, max(1, (it.width * scale).roundToInt()), max(1, (it.height * scale).roundToInt()), true
            )
        }
    }
}
