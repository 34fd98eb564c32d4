package com.oplus.gallery.photoeditor.editingvvm.inputarguments.transition

import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams

/**
 * 背景参数
 */
data class BackgroundParams(
    /**
     * 背景颜色
     */
    val color: AnimationKeyParams<Int> = AnimationKeyParams(animations = emptyArray()),
)
