/*
 * Gesture view for mosaic editing that maps a screen point into drawing-area coordinates, first
 * calling updateDrawingOutBounds, then mapping against the gesture animator's
 * currentDrawingOutBound, which is null without an animator.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic.view

import android.content.Context
import android.graphics.PointF
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView

/**
 * 马赛克编辑使用的手势识别视图
 */
class MosaicGestureRecognizerView(
    context: Context
) : GestureRecognizerView(context, true) {

    /**
     * Map top drawing bound.
     * 用于将屏幕坐标映射到绘制区域内的x和y坐标
     */
    fun mapPointTopDrawingBound(x: Float, y: Float): PointF {
        updateDrawingOutBounds()
        return mapPointTopDrawingBound(x, y, mGestureAnimator?.currentDrawingOutBound)
    }
}
