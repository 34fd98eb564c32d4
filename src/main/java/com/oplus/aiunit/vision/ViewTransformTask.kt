/*
 * Runnable that applies one of two view transforms, chosen by the constructor used. One sets a
 * fragment root view's translationZ; the other scales a SurfaceView so its content matches a
 * target aspect ratio.
 */
package com.oplus.aiunit.vision

import android.view.SurfaceView

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment

internal class ViewTransformTask private constructor(
    private val operationType: Int, // 操作类型标识
    private val parameter: Float, // 参数值
    private val target: Any // 目标对象
) : Runnable {

    /**
     * 构造函数：基于SurfaceView进行缩放操作
     *
     * @param aspectRatio 宽高比
     * @param surfaceView 目标SurfaceView
     */
    constructor(aspectRatio: Float, surfaceView: SurfaceView) : this(1, aspectRatio, surfaceView)

    /**
     * 构造函数：设置Fragment的 translationZ 属性
     *
     * @param fragment 目标Fragment
     * @param zTranslation Z轴平移距离
     */
    constructor(fragment: BaseFragment, zTranslation: Float) : this(0, zTranslation, fragment)

    override fun run() {
        // The fragment constructor passes type 0 and the SurfaceView constructor passes 1. Because
        // the primary constructor is private, type and target always match for the casts below.
        when (operationType) {
            0 -> {
                // 类型0：设置Fragment根视图的 translationZ 属性
                (target as BaseFragment).view?.translationZ = parameter
            }
            else -> {
                // 其他类型：根据SurfaceView尺寸和目标比例，调整缩放比例
                (target as SurfaceView).run {
                    // Example: a 1000x500 view has ratio 2. With aspect 4 the result is scaleX =
                    // 4*500/1000 = 2 and scaleY = 1. With aspect 1 the result is scaleX = 1 and
                    // scaleY = 1/1*1000/500 = 2.
                    if (parameter > width.toFloat() / height) {
                        scaleX = this@ViewTransformTask.parameter * height / width
                        scaleY = 1.0f
                    } else {
                        scaleX = 1.0f
                        scaleY = 1 / this@ViewTransformTask.parameter * width / height
                    }
                }
            }
        }
    }
}
