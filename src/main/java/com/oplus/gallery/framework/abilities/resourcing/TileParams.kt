/*
 * Immutable value holding a tile's x, y, level, size and isWCGOpen flag, compared by value.
 */
package com.oplus.gallery.framework.abilities.resourcing

data class TileParams(
    val x: Int,
    val y: Int,
    val level: Int,
    val width: Int,
    val height: Int,
    val isWCGOpen: Boolean
)
