/*
 * Extension that wraps any drawable in a CircleDrawable; the base class unwraps a RoundDrawable
 * receiver to its inner content.
 */
@file:JvmName("CircleDrawableKt")

package com.oplus.gallery.standard_lib.graphics.drawable

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.oplus.gallery.foundation.util.ext.DrawType

fun Drawable.toCircleDrawable(
    rotate: Float = 0f,
    backgroundDrawable: Drawable? = null,
    strokeWidth: Float = 0f,
    @ColorInt color: Int = 0,
    drawType: DrawType = DrawType.CENTER_CROP
) = CircleDrawable(
    this,
    backgroundDrawable,
    rotate,
    strokeWidth,
    color,
    drawType
)
