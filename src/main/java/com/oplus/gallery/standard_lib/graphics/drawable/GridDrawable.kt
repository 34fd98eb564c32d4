/*
 * Draws a RoundDrawable background, then a grid of drawables over it. Rows are stacked top to
 * bottom and each row is split into equal-width cells, with padding around the grid.
 */
package com.oplus.gallery.standard_lib.graphics.drawable

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.oplus.gallery.foundation.util.ext.DrawType
import com.oplus.gallery.foundation.util.ext.drawDrawable

class GridDrawable(
    val gridItems: Array<Array<Drawable?>>? = null, // [行0[列0,列1...], 行1[列0,列1...], 行2[列0,列1...]...]
    backgroundDrawable: Drawable? = null,
    private val padding: Float = 0f,
    private val spacing: Float = 0f,
    radius: Float = 0f,
    strokeWidth: Float = 0f,
    @ColorInt color: Int = 0
): RoundDrawable(null, backgroundDrawable, 0f, radius, strokeWidth, color, DrawType.CENTER_CROP) {

    override fun draw(canvas: Canvas) {
        // The base class restores its layer before the grid is drawn, so grid cells are not cut by
        // the rounded shape and paint over the stroke.
        super.draw(canvas)
        gridItems?.run {
            canvas.save()
            // Rows share the height left after padding and gaps; for example, height 300, padding
            // 10, spacing 5 and 3 rows give (300-20-10)/3 = 90.
            val perRowHeight =
                (bounds.height() - padding * 2 - (size - 1) * spacing) / size
            canvas.translate(padding, padding)
            forEach { line ->
                canvas.save()
                // Each row divides the width by its own cell count, so rows may differ; for
                // example, width 200 with 2 cells gives (200-20-5)/2 = 87.5.
                val perWidgetWidth =
                    (bounds.width() - padding * 2 - (line.size - 1) * spacing) / line.size
                line.forEach { drawable ->
                    canvas.drawDrawable(
                        drawable,
                        perWidgetWidth,
                        perRowHeight
                    )
                    // The translate runs for null entries too, so they still take up a cell.
                    canvas.translate(perWidgetWidth + spacing, 0f)
                }
                canvas.restore()
                canvas.translate(0f, perRowHeight + spacing)
            }
            canvas.restore()
        }
    }


}
