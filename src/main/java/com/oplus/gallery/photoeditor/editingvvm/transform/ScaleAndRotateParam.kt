/*
 * Immutable snapshot of one scale-and-rotate touch step: its touch type, pivot point, angle and
 * scale, with an optional detector.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector

data class ScaleAndRotateParam(
    val type: TouchType,
    val pivotX: Float,
    val pivotY: Float,
    val angle: Float,
    val scale: Float,
    val detector: ScaleRotateDetector?
) {
    override fun toString(): String {
        return "ScaleAndRotateParam(type=$type, pivotX=$pivotX, pivotY=$pivotY, angle=$angle, scale=$scale, " +
            "detector=$detector)"
    }
}
