package com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition

import android.graphics.Rect
import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams

/**
 * 缩略图参数
 */
data class ThumbnailParams(
    /**
     * 图片边界
     */
    val bounds: AnimationKeyParams<Rect> = AnimationKeyParams(animations = emptyArray()),
)
