/*
 * Describes a hollow watermark for an olive video edit: its image file path, its size and the
 * rectangle the video is shown in. toString passes the path through PathMask.mask before printing,
 * while size and rectangle print through their own toString.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.data

import android.graphics.RectF
import android.util.Size
import com.oplus.gallery.foundation.util.mask.PathMask

/**
 * olive video edit watermark effects.
 */
data class OliveVideoEditWatermarkEffects(
    val hollowWatermarkFilePath: String,
    val hollowWatermarkSize: Size,
    val videoDisplayRectF: RectF,
) : OliveVideoEditEffects() {
    override fun toString(): String =
        StringBuilder().apply {
            append("hollowWatermarkFilePath:")
            append(PathMask.mask(hollowWatermarkFilePath))
            append(", hollowWatermarkSize:").append(hollowWatermarkSize)
            append(", videoDisplayRectF:").append(videoDisplayRectF)
        }.toString()
}
