/*
 * Mutable blur radius, center, angle and image bounds kept together as one value.
 */
package com.oplus.gallery.photoeditor.editingvvm.blur

import android.graphics.RectF

data class BlurParams(
    var radius: Float,
    var centerX: Float,
    var centerY: Float,
    var angle: Float,
    var imageRect: RectF
)
