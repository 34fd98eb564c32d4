/*
 * Immutable pair of horizontal and vertical scroll distances as floats.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

data class ScrollDistance(val distanceX: Float, val distanceY: Float) {
    override fun toString(): String {
        return "ScrollDistance(distanceX=$distanceX, distanceY=$distanceY)"
    }
}
