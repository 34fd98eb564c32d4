/*
 * Draws a drawable into a width-by-height box on a canvas, optionally rotated about the box center
 * and scaled to cover or fit it, and offers helpers to validate, load and tint drawables.
 * drawDrawable checks isInvalid first, skipping bitmap drawables whose bitmap is null or recycled.
 */
package com.oplus.gallery.foundation.util.ext

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sin

const val INVALID = -1

/**
 * save and restore bracket the drawing so the clip, rotation and translation do not leak to later
 * draws on this canvas; rotation is in degrees, as Canvas.rotate takes.
 */
fun Canvas.drawDrawable(
    drawable: Drawable?,
    width: Float,
    height: Float,
    rotation: Float = 0f,
    drawType: DrawType = DrawType.CENTER_CROP,
) {
    if (drawable == null) {
        return
    }
    if (drawable.isInvalid()) {
        return
    }
    save()
    // 设置裁剪区域，避免绘制超出 View 的边界
    clipRect(0f, 0f, width, height)
    // Clipping before rotating keeps the clip as the unrotated view rectangle.
    rotate(rotation, width / 2f, height / 2f)
    if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
        val rad = MathUtil.angleToRadian(rotation.toDouble())
        val drawableWidth = drawable.intrinsicWidth.toDouble()
        val drawableHeight = drawable.intrinsicHeight.toDouble()
        // 计算drawable与view(canvas)宽高之比，即drawable可放大的倍数
        val scale = when (drawType) {
            DrawType.CENTER_CROP -> {
                val viewWidth = width.toDouble()
                val viewHeight = height.toDouble()
                val viewDiagonalLength = hypot(viewWidth, viewHeight)
                val viewDiagonalRadian = atan2(viewHeight, viewWidth)
                // Kotlin % keeps the sign, so the angle is shifted into [0, PI) before a branch
                // is chosen.
                val anglePI = (rad % Math.PI + Math.PI) % Math.PI
                // Past 90 degrees the view sides swap roles: at 0 degrees scaleX is
                // viewWidth/drawableWidth, at 90 it is viewHeight/drawableWidth, and scaleY
                // mirrors this.
                val scaleX = if (anglePI >= Math.PI / 2) {
                    abs((viewDiagonalLength * sin(viewDiagonalRadian + anglePI % (PI / 2))) / drawableWidth)
                } else {
                    abs((viewDiagonalLength * sin(PI / 2 - viewDiagonalRadian + anglePI % (PI / 2))) / drawableWidth)
                }
                val scaleY = if (anglePI >= Math.PI / 2) {
                    abs((viewDiagonalLength * sin(PI / 2 - viewDiagonalRadian + anglePI % (PI / 2))) / drawableHeight)
                } else {
                    abs((viewDiagonalLength * sin(viewDiagonalRadian + anglePI % (PI / 2))) / drawableHeight)
                }
                // The larger factor covers the view: a 100x100 drawable in a 200x100 view at 0
                // degrees gets max(2, 1) = 2 and is drawn 200x200, with the overflow clipped.
                maxOf(scaleX, scaleY)
            }
            DrawType.CENTER_INSIDE -> {
                val viewWidth = width.toDouble()
                val viewHeight = height.toDouble()
                val viewDiagonalRadian = atan2(viewHeight, viewWidth)
                val anglePI = (rad % Math.PI + Math.PI) % Math.PI
                val scaleX = if (anglePI >= Math.PI / 2) {
                    abs((viewHeight / sin(PI / 2 - viewDiagonalRadian + anglePI % (PI / 2))) * sin(PI / 2 - viewDiagonalRadian) / drawableWidth)
                } else {
                    abs((viewHeight / sin(viewDiagonalRadian + anglePI % (PI / 2))) * cos(viewDiagonalRadian) / drawableWidth)
                }
                val scaleY = if (anglePI >= Math.PI / 2) {
                    abs((viewWidth / sin(viewDiagonalRadian + anglePI % (PI / 2))) * sin(viewDiagonalRadian) / drawableHeight)
                } else {
                    abs((viewWidth / sin(PI / 2 - viewDiagonalRadian + anglePI % (PI / 2))) * cos(PI / 2 - viewDiagonalRadian) / drawableHeight)
                }
                // The smaller factor fits inside the view: the same case gets min(2, 1) = 1 and is
                // drawn 100x100.
                minOf(scaleX, scaleY)
            }
            else -> 1.0
        }
        val scaleWidth = (drawableWidth * scale).toFloat()
        val scaleHeight = (drawableHeight * scale).toFloat()
        // The canvas is already rotated about the view center, so centering in that frame keeps
        // the drawable centered on the view; in the cover example left is 0 and top is -50.
        val left = (width - scaleWidth) / 2
        val top = (height - scaleHeight) / 2
        translate(left, top)
        drawable.setBounds(
            0,
            0,
            scaleWidth.roundToInt(),
            scaleHeight.roundToInt()
        )
    } else {
        // Drawables without a positive intrinsic size are stretched over the whole box instead of
        // being scaled.
        drawable.setBounds(0, 0, width.toInt(), height.toInt())
    }
    drawable.draw(this)
    restore()
}

/**
 * Only bitmap drawables can be found invalid; any other type returns false.
 */
fun Drawable.isInvalid(): Boolean {
    if (this is BitmapDrawable) {
        val bitmap = this.bitmap
        if (bitmap == null) {
            GLog.e("DrawableExt", "isInvalidDrawable bitmap is null")
            return true
        }
        if (bitmap.isRecycled) {
            GLog.e("DrawableExt", "isInvalidDrawable bitmap is isRecycled")
            return true
        }
    }
    return false
}

fun mutateDrawable(drawableRes: Int, context: Context?): Drawable? {
    return context?.getDrawable(drawableRes)?.mutate()
}

fun Drawable.tintDrawable(tint: Int): Drawable {
    // Tinting a new instance from the constant state leaves the receiver untouched; without a
    // constant state, the receiver itself is tinted.
    val drawable = constantState?.newDrawable() ?: this
    val target = DrawableCompat.wrap(drawable).mutate()
    DrawableCompat.setTint(target, tint)
    return target
}

fun Drawable.tintOriginalDrawable(tint: Int) {
    DrawableCompat.setTint(this, tint)
}
