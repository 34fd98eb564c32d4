// Stand-in for the super text SDK's OCR-to-text conversion: lays the OCR lines out into paragraphs and rows
// (TextLayoutResult), orders them, and builds one LineTextData a line with a TextPointData a character (the
// character boxes, or the line box split evenly when they are missing), mapped through the view matrix. Lines are
// joined with "\n" (their indexes make the wrap set). Link detection is not run here: no link texts.
package com.oplus.supertext.core.view.supertext

import android.graphics.Matrix
import android.graphics.PointF
import com.oplus.aiunit.vision.result.ocr.OCRResult
import com.oplus.supertext.core.data.LineTextData
import com.oplus.supertext.core.data.SuperTextData
import com.oplus.supertext.core.data.TextLayoutResult
import com.oplus.supertext.core.data.TextPointData

object ParseTextUtils {

    @JvmStatic
    fun createSuperTextData(ocrResult: OCRResult?, matrix: Matrix?): SuperTextData? {
        val layout = TextLayoutResult(ocrResult)
        layout.doLayout()
        val wraps = layout.ocrItemWraps?.filter { !it.item.text.isNullOrEmpty() && it.item.rect != null } ?: return null
        if (wraps.isEmpty()) {
            return null
        }
        val ordered = wraps.withIndex().sortedWith(
            compareBy({ it.value.paragraphId }, { it.value.rowId }, { it.index })
        ).map { it.value }
        val lines = ArrayList<LineTextData>()
        val wrapIndexes = HashSet<Int>()
        val all = StringBuilder()
        var maxLength = 0
        for ((lineIndex, wrap) in ordered.withIndex()) {
            if (lineIndex > 0) {
                wrapIndexes.add(all.length)
                all.append('\n')
            }
            val item = wrap.item
            val text = item.text
            val start = all.length
            val corners = mapCorners(item.rect, matrix)
            val points = ArrayList<TextPointData>(text.length)
            for (i in text.indices) {
                val box = item.charBoxesRect?.takeIf { it.size == text.length }?.get(i)
                val c = if (box != null && box.size >= 8) mapCorners(box, matrix) else splitBox(corners, i, text.length)
                points.add(
                    TextPointData(lineIndex, start + i, text[i].toString(), i == text.length - 1,
                        c[0], c[1], c[2], c[3], item.angle)
                )
            }
            val bound = TextPointData(lineIndex, start, text, true, corners[0], corners[1], corners[2], corners[3], item.angle)
            lines.add(LineTextData(lineIndex, start, start + text.length - 1, bound, points, text, wrap.paragraphId, wrap.rowId))
            all.append(text)
            maxLength = maxOf(maxLength, text.length)
        }
        val allText = all.toString()
        return SuperTextData(allText, allText, wrapIndexes, lines, emptyList(), maxLength)
    }

    /** The four corners of an 8-value box, through the matrix when there is one. */
    private fun mapCorners(box: DoubleArray, matrix: Matrix?): Array<PointF> {
        val pts = FloatArray(8) { if (it < box.size) box[it].toFloat() else 0f }
        matrix?.mapPoints(pts)
        return Array(4) { PointF(pts[2 * it], pts[2 * it + 1]) }
    }

    /** The i-th of n equal slices of a box along its p1->p2 (and p4->p3) edges. */
    private fun splitBox(c: Array<PointF>, i: Int, n: Int): Array<PointF> {
        fun lerp(a: PointF, b: PointF, t: Float) = PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t)
        val t0 = i.toFloat() / n
        val t1 = (i + 1).toFloat() / n
        return arrayOf(lerp(c[0], c[1], t0), lerp(c[0], c[1], t1), lerp(c[3], c[2], t1), lerp(c[3], c[2], t0))
    }
}
