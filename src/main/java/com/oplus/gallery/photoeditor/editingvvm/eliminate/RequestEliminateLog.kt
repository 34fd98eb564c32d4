/*
 * Formats the stroke points and stroke width of an eliminate request into a log message; the
 * points list is appended through its toString only when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import android.graphics.PointF

private class RequestEliminateLog(
    private val points: List<PointF>, private val strokeWidth: Float
) : () -> Any? {
    override fun invoke() =
        StringBuilder("requestEliminate: points=").append(points).append(", strokeWidth=")
            .append(strokeWidth).toString()
}
