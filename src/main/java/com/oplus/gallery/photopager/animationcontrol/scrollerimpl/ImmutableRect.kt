/*
 * An immutable integer rectangle whose size, emptiness and float centre are all derived from its
 * four edges.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

data class ImmutableRect(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {
    val width: Int
        get() = right - left
    val height: Int
        get() = bottom - top
    /**
     * Stored once at construction rather than recomputed; zero or negative width or height counts
     * as empty.
     */
    val isEmpty: Boolean = width <= 0 || height <= 0
    val centerX: Float
        get() = (right - left) / 2.0f + left
    val centerY: Float
        get() = (bottom - top) / 2.0f + top
}
