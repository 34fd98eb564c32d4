package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.graphics.Bitmap

/**
 * Thumbnails for frames that have neither a media path nor a time in the Olive video.
 */
internal object TThumbnailGenerator {
    /**
     * A new 1 x 1 transparent bitmap that stands for a frame without content.
     */
    fun getEmptyBitmap(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
