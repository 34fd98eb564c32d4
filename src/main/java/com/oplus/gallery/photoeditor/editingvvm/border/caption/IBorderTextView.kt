package com.oplus.gallery.photoeditor.editingvvm.border.caption

import android.graphics.RectF
import com.oplus.gallery.photoeditor.common.drawable.TextDrawable

/**
 * 边框文字视图：在给定区域内创建文字并计算其触摸点
 */
interface IBorderTextView {
    /**
     * 按区域计算文字的触摸点，区域为空时使用视图的绘制区域
     */
    fun calculateTouchPoint(rectF: RectF?)

    /**
     * 在区域内创建文字绘制对象
     */
    fun createTextDrawable(rectF: RectF?): TextDrawable
}
