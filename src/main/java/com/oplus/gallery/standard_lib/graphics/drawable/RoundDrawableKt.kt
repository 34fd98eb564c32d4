/*
 * Extension that makes the receiver the content of a new RoundDrawable, passing background,
 * rotation, corner radius, stroke and draw type through unchanged; a RoundDrawable receiver is
 * unwrapped to its content.
 */
@file:JvmName("RoundDrawableKt")

package com.oplus.gallery.standard_lib.graphics.drawable

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.oplus.gallery.foundation.util.ext.DrawType

fun Drawable.toRoundDrawable(
    backgroundDrawable: Drawable? = null,
    rotate: Float = 0f,
    radius: Float = 0f,
    strokeWidth: Float = 0f,
    @ColorInt color: Int = 0,
    drawType: DrawType = DrawType.CENTER_CROP
) = RoundDrawable(
    this,
    backgroundDrawable,
    rotate,
    radius,
    strokeWidth,
    color,
    drawType
)
