/*
 * Layers a content drawable centred in these bounds with an optional tip icon pinned to the
 * top-right corner. State, level, alpha, colour filter and tint calls are passed on to both
 * layers. Intrinsic size simply reports the current bounds, so it is 0 until bounds are set.
 */
package com.oplus.gallery.standard_lib.graphics.drawable

import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

/**
 * 带小图的 Drawable。
 */
class TipDrawable(content: Drawable) : Drawable() {

    /** 内容图层。 */
    var content: Drawable = content

    /** 标识图层。 */
    var tipIcon: Drawable? = null
        set(value) {
            // Setting the same icon instance again skips the redraw.
            if (value == field) {
                return
            }
            field = value
            invalidateSelf()
        }

    /**
     * 绘制。
     */
    override fun draw(canvas: Canvas) {
        // Centring uses only the child's width and height, and the translation is undone straight
        // after so the tip icon starts from the original origin. With bounds 120 wide and content
        // 100 wide, offsetX is 10.
        val offsetX: Float = (bounds.width() - content.bounds.width()) / 2f
        val offsetY: Float = (bounds.height() - content.bounds.height()) / 2f
        canvas.translate(offsetX, offsetY)
        content.draw(canvas)
        canvas.translate(-offsetX, -offsetY)

        val tipIcon = this.tipIcon
        if (tipIcon != null) {
            // The icon's right edge meets this drawable's right edge at y 0, so a 24-wide icon in
            // 120-wide bounds is shifted by 96.
            val offsetX = bounds.width().toFloat() - tipIcon.bounds.width().toFloat()
            canvas.translate(offsetX, 0f)
            tipIcon.draw(canvas)
            canvas.translate(-offsetX, 0f)
        }
    }

    /**
     * 固有高度。
     */
    override fun getIntrinsicHeight(): Int {
        return bounds.height()
    }

    /**
     * 固有宽度。
     */
    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    /**
     * 不透明性。
     */
    override fun getOpacity(): Int {
        return content.opacity
    }

    /**
     * 在发生级别更改时调用，并且此方法返回 true。
     */
    override fun onLevelChange(level: Int): Boolean {
        // Returning true makes Drawable.setLevel invalidate on every level change.
        content.level = level
        tipIcon?.level = level
        return true
    }

    /**
     * 在更改此 Drawable 的状态时调用此方法。
     */
    override fun onStateChange(state: IntArray): Boolean {
        // Both layers get the new state before the results are combined. A redraw is requested
        // when either layer reports a change.
        val flag = content.setState(state)
        val flag2 = tipIcon?.setState(state) ?: false
        return if (flag or flag2) {
            invalidateSelf()
            true
        } else {
            false
        }
    }

    /**
     * 设置 alpha（类似画笔设置透明度）。
     */
    override fun setAlpha(value: Int) {
        content.alpha = value
        tipIcon?.alpha = value
    }

    /**
     * 颜色滤镜（类似图层）。
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        content.colorFilter = colorFilter
        tipIcon?.colorFilter = colorFilter
    }

    /**
     * 设置颜色混合模式。
     */
    override fun setTintBlendMode(blendMode: BlendMode?) {
        super.setTintBlendMode(blendMode)
        content.setTintBlendMode(blendMode)
        tipIcon?.setTintBlendMode(blendMode)
    }

    /**
     * 设置颜色列表。
     */
    override fun setTintList(tint: ColorStateList?) {
        content.setTintList(tint)
        tipIcon?.setTintList(tint)
    }

    /**
     * 设置颜色混合模式。
     */
    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        super.setTintMode(tintMode)
        content.setTintMode(tintMode)
        tipIcon?.setTintMode(tintMode)
    }
}
