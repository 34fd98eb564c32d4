package com.oplus.gallery.foundation.ui.animation

import android.graphics.drawable.Drawable
import android.util.Size
import android.view.animation.Interpolator

/**
 * Animation configuration data.
 *
 * @param duration The duration of the animation, in milliseconds.
 * @param startDelay The start delay of the animation, in milliseconds.
 * @param animations The animations to run.
 * @param endPosition The end position of the animation.
 * @param interpolator Define the change rate as it correlates to time.
 * @param itemSize The item size for new open page.
 * @param thumbnail The thumbnail drawable.
 * @param thumbnailCornerRadiusX The x-radius of the oval used to round the corners of the thumbnail.
 * @param thumbnailCornerRadiusY The y-radius of the oval used to round the corners of the thumbnail.
 * @param interruptDistance The interrupt navigation distance.
 */
data class AnimationKeyParams<T>(
    val duration: Long = 0,
    val startDelay: Long = 0,
    val animations: Array<T>,
    val endPosition: Int? = null,
    val interpolator: Interpolator? = null,
    val itemSize: Size? = null,
    val thumbnail: Drawable? = null,
    val thumbnailCornerRadiusX: Float = 0f,
    val thumbnailCornerRadiusY: Float = 0f,
    val interruptDistance: Int = 0,
)
