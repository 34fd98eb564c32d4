package com.oplus.gallery.photoeditor.widget.animation

import com.oplus.gallery.foundation.ui.animation.AnimationKeyParams

/**
 * 图片编辑界面过渡动画接口
 */
interface EditorTransition<Value> {
    /**
     * 开始动画
     */
    fun doTransition(
        params: AnimationKeyParams<Value>,
        onStart: () -> Unit = {},
        onEnd: () -> Unit = {}
    )

    /**
     * 开始中断动画
     */
    fun doInterruptedTransition(
        duration: Long, startDelay: Long, target: Value, onStart: () -> Unit = {}, onEnd: () -> Unit = {}
    )
}
