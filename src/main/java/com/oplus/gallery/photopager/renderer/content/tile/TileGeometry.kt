package com.oplus.gallery.photopager.renderer.content.tile

import android.graphics.Rect

/**
 * Whether content turned by [rotation] degrees keeps its own width along the view's width
 * (0 or 180); 90 and 270 swap width and height.
 */
internal fun isLandscape(rotation: Int): Boolean = rotation % 180 == 0

/**
 * Scales [rect] in place by [factor], e.g. view pixels to content pixels of a level.
 */
internal fun scale(rect: Rect, factor: Float) {
    rect.set(
        (rect.left * factor).toInt(),
        (rect.top * factor).toInt(),
        (rect.right * factor).toInt(),
        (rect.bottom * factor).toInt()
    )
}

/**
 * Turns [rect], in the pixels of [level] (each level halves the content), into full-resolution
 * pixels in place.
 */
internal fun updateAtLevel(rect: Rect, level: Int) {
    rect.set(rect.left shl level, rect.top shl level, rect.right shl level, rect.bottom shl level)
}
