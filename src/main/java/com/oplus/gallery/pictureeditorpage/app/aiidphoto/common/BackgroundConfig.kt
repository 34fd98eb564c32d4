/*
 * Describes either a solid color or a two-color gradient background and renders it into a new
 * ARGB_8888 bitmap of the requested size. Each constructor fixes the type and fills the fields
 * that type does not use with INVALID, or with LINEAR_GRADIENT for gradientType. Because of that,
 * equals can compare only the fields that matter for the type while hashCode still mixes every
 * field, and equal configs still hash alike. createBitmap returns a fresh bitmap on each call,
 * which the caller owns.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import kotlin.math.sqrt

/**
 * 背景配置
 * [type] [BgType] 背景类型
 * [color] Int 实体颜色
 * [gradientType] [GradientBgType] 渐变色类型
 * [beginColor] Int 渐变色的起始颜色
 * [endColor] Int 渐变色的结束颜色
 */
class BackgroundConfig {

    /**
     * Filler for fields the chosen type does not use; equals never reads those fields, and the
     * fixed value keeps hashCode consistent.
     */
    val INVALID = -1

    val type: BgType
    val color: Int
    val gradientType: GradientBgType
    val beginColor: Int
    val endColor: Int

    enum class BgType {
        COLOR,
        GRADIENT
    }

    enum class GradientBgType {
        LINEAR_GRADIENT,
        RADIAL_GRADIENT
    }

    constructor(@ColorInt bgColor: Int) {
        type = BgType.COLOR
        color = bgColor
        // Unused for solid colors but set to a fixed value so that equal solid configs produce
        // equal hash codes.
        gradientType = GradientBgType.LINEAR_GRADIENT
        beginColor = INVALID
        endColor = INVALID
    }

    constructor(@ColorInt bgBeginColor: Int, @ColorInt bgEndColor: Int, gradientType: GradientBgType) {
        type = BgType.GRADIENT
        color = INVALID
        this.gradientType = gradientType
        beginColor = bgBeginColor
        endColor = bgEndColor
    }

    /**
     * 生成指定分辨率的背景图图片
     */
    fun createBitmap(width: Int, height: Int): Bitmap {
        // Width and height must be positive, because Bitmap.createBitmap throws for zero or
        // negative sizes.
        return when (type) {
            BgType.COLOR -> {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(color)
                bitmap
            }

            BgType.GRADIENT -> {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val colors = intArrayOf(beginColor, endColor)
                // The TOP_BOTTOM orientation makes the linear gradient run from beginColor at the
                // top to endColor at the bottom.
                val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
                drawable.setBounds(0, 0, width, height)
                when (gradientType) {
                    GradientBgType.LINEAR_GRADIENT -> {
                        drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                        drawable.draw(Canvas(bitmap))
                    }

                    GradientBgType.RADIAL_GRADIENT -> {
                        drawable.gradientType = GradientDrawable.RADIAL_GRADIENT
                        drawable.setGradientCenter(0.5f, 0.5f)
                        // The radius is half the diagonal, so the gradient reaches the corners:
                        // 300 × 400 gives sqrt(250000) / 2 = 250.
                        drawable.setGradientRadius((sqrt((height * height + width * width).toDouble()) / 2).toFloat())
                        drawable.draw(Canvas(bitmap))
                    }
                }
                bitmap
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is BackgroundConfig) {
            return false
        }
        if (other === this) {
            return true
        }
        if (other.type != type) {
            return false
        }
        // Types already match here, so only the fields that type actually uses are compared.
        return when (type) {
            BgType.COLOR -> other.color == color

            BgType.GRADIENT -> other.gradientType == gradientType && other.beginColor == beginColor && other.endColor == endColor
        }
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + color
        result = 31 * result + gradientType.hashCode()
        result = 31 * result + beginColor
        result = 31 * result + endColor
        return result
    }

    override fun toString(): String {
        // Type is left out, but it can be read from the fields: color is INVALID for gradients,
        // and beginColor and endColor are INVALID for solid colors.
        return "gradientBgType=$gradientType, color=$color, beginColor=$beginColor, endColor=$endColor"
    }
}
