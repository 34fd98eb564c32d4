package com.oplus.gallery.framework.abilities.portraitblur.file

import android.graphics.RectF

/**
 * 裁剪区域和版本信息
 */
data class CropRegion(
    var version: Float = 0f,
    var clipRectF: RectF? = null,
)
