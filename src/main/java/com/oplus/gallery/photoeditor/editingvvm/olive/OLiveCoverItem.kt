/*
 * Pairs a cover bitmap and its playback time with an optional gain map.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

/**
 * @param bitmap 原始封面
 * @param timeMs 封面播放时间点
 * @param gainBitmap 原始封面对应的增益图，可为空
 */
data class OLiveCoverItem(
    val bitmap: Bitmap?,
    val timeMs: Long,
    val gainBitmap: Bitmap? = null
) {
    /**
     * A missing gain map is allowed; a recycled one, or a missing main bitmap, makes the item
     * invalid.
     */
    fun isValid(): Boolean {
        return bitmap != null && !bitmap.isRecycled && !(gainBitmap != null && gainBitmap.isRecycled)
    }

    fun release() {
        bitmap?.recycle()
        gainBitmap?.recycle()
    }
}
