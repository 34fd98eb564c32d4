/*
 * Builds a text description of a ThumbnailTransitionDrawable only when invoked, so it fits any
 * lazily evaluated () -> String? message. It reports id, identity hash, rotation, intrinsic size,
 * bounds and both wrappers.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection.thumbnailtransition

import com.oplus.gallery.business.drawable.getDrawableRotation
import kotlin.math.abs

internal class DrawableDebugInfo(private val drawable: ThumbnailTransitionDrawable) : () -> String? {
    override fun invoke(): String? {
        // Wrapper init times of 1050 and 1200 give "150ms" in either order; if either wrapper is
        // null the entry reads "NAms".
        return StringBuilder("ThumbnailTransitionDrawable[ ")
            .append("id = ")
            .append(drawable.currentId)
            .append(", thisHashCode = ")
            .append(drawable.hashCode())
            .append(", rotation=")
            .append(drawable.getDrawableRotation())
            .append(", intrinsicWidth = ")
            .append(drawable.intrinsicWidth)
            .append(", intrinsicHeight = ")
            .append(drawable.intrinsicHeight)
            .append(", bounds = ")
            .append(drawable.bounds)
            .append(", intervals = ")
            .append(drawable.startDrawableWrapper?.let { start -> drawable.endDrawableWrapper?.let { end -> abs(end.initTimeMillis - start.initTimeMillis).toString() } } ?: "NA") // time interval between start and end wrapper
            .append("ms, \nstartDrawableWrapper = ")
            .append(drawable.startDrawableWrapper)
            .append(", \nendDrawableWrapper = ")
            .append(drawable.endDrawableWrapper)
            .append(" ]")
            .toString()
    }
}
