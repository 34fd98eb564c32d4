/*
 * Builds the updateClipRect log message lazily, reading the animator's display rect and the
 * drawing bound only when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import android.graphics.RectF
import com.oplus.gallery.foundation.ui.animator.GestureAnimator

class ClipRectLog(private val animator: GestureAnimator, private val drawingOutBound: RectF) : () -> String {
    override fun invoke(): String =
        "[updateClipRect] displayRect: ${animator.displayRect}, drawingOutBound: $drawingOutBound"
}
