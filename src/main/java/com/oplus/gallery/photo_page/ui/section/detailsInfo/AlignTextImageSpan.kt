/*
 * Draws an ImageSpan drawable so that its vertical center sits on the middle of the text's
 * ascent-to-descent range, rather than on the baseline.
 */
package com.oplus.gallery.photo_page.ui.section.detailsInfo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import com.oplus.gallery.foundation.util.debug.GLog

class AlignTextImageSpan(context: Context, resourceId: Int) :
    ImageSpan(context, resourceId) {
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Without a drawable it logs and falls back to ImageSpan's own drawing.
        val drawable = getDrawable() ?: run {
            GLog.e(TAG, "draw, getDrawable return null")
            super.draw(canvas, text, start, end, x, top, y, bottom, paint)
            return
        }
        val fontMetrics = paint.fontMetrics
        // Save and restore keep the translation from affecting anything drawn on the canvas
        // afterwards.
        canvas.save()
        // With ascent -30, descent 10, baseline y 100 and drawable height 20, the offset is -10 -
        // 10 + 100 = 80. The drawable then spans 80 to 100 and is centered at 90, the text's
        // middle.
        val transY =
            (fontMetrics.descent + fontMetrics.ascent) / 2 - drawable.getBounds().height() / 2 + y
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    companion object {
        private const val TAG: String = "AlignTextImageSpan"
    }
}
