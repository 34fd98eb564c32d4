/*
 * Carries a display rectangle, an animation flag and an optional executeType.
 */
package com.oplus.gallery.photoeditor.editingvvm.preview

import android.graphics.RectF

data class DisplayRectWrapper(
    val displayRect: RectF,
    val withAnimation: Boolean,
    val executeType: Int? = null,
)
