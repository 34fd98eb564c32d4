/*
 * Runnable that applies four posted ints to a target picked by kind. Kind 0 casts the target to a
 * watermark section and passes the ints as a preview rect; any other kind casts it to a text view
 * and sets its layout size.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import android.graphics.RectF
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterSection
import com.oplus.supertext.core.view.supertext.SuperTextView

/**
 * Applies four posted int values either as a preview rect or as a view's layout size, depending on [kind].
 */
class BoundsUpdateRunnable(
    private val target: Any,
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as WatermarkMasterSection).onPreviewRectChanged(RectF(Rect(left, top, right, bottom)))
            }

            else -> {
                (target as SuperTextView).apply {
                    layoutParams.apply {
                        // Size is computed from differences: left 300 and top 100 give width 200,
                        // and right 500 and bottom 200 give height 300.
                        width = left - top
                        height = right - bottom
                    }
                    // requestLayout makes the changed layout params take effect.
                    requestLayout()
                }
            }
        }
    }
}
