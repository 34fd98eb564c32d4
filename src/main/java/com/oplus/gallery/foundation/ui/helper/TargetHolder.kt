package com.oplus.gallery.foundation.ui.helper

import android.content.Context

/**
 * 对一些目标View的操作组合成接口，可以进行视图元素的动画使用
 *
 */
interface TargetHolder {
    /**
     * 当前的Alpha值；设置视图的Alpha值
     */
    var alpha: Float

    /**
     * 目标视图的Context
     */
    val context: Context

    /**
     * 目标视图的高度
     */
    val height: Int

    /**
     * 当前目标视图的缩放Value值；在X方向: 以视图的中心为原点进行缩放
     */
    var scaleX: Float

    /**
     * 当前目标视图的缩放Value值；在Y方向: 以视图的中心为原点进行缩放
     */
    var scaleY: Float

    /**
     * 目标视图的宽度
     */
    val width: Int

    /**
     * 刷新视图
     */
    fun invalidate()
}
