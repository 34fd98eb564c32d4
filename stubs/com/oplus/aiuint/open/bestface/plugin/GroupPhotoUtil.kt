// Stand-in for the group-photo face plugin's geometry helper: widens a detected face rect into the crop
// the best-face pipeline cuts out of the bitmap, and moves the face's points into that crop's coordinates.
package com.oplus.aiuint.open.bestface.plugin

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect

object GroupPhotoUtil {
    /** How much larger than the detected face the crop is, per side length. */
    private const val OUT_SCALE = 1.5f

    /**
     * The face rect grown about its centre by [OUT_SCALE] and kept inside [bitmap], so that the crop holds
     * the whole head with a margin.
     */
    @JvmStatic
    fun outScaleFaceRect(faceRect: Rect, bitmap: Bitmap): Rect {
        val halfWidth = faceRect.width() * OUT_SCALE / 2f
        val halfHeight = faceRect.height() * OUT_SCALE / 2f
        val centerX = faceRect.exactCenterX()
        val centerY = faceRect.exactCenterY()
        return Rect(
            (centerX - halfWidth).toInt().coerceAtLeast(0),
            (centerY - halfHeight).toInt().coerceAtLeast(0),
            (centerX + halfWidth).toInt().coerceAtMost(bitmap.width),
            (centerY + halfHeight).toInt().coerceAtMost(bitmap.height)
        )
    }

    /** The points, given in the bitmap's coordinates, in the coordinates of the crop that [faceRect] cuts. */
    @JvmStatic
    fun scalePoint(points: Array<PointF>, faceRect: Rect): Array<PointF> {
        return Array(points.size) { i -> PointF(points[i].x - faceRect.left, points[i].y - faceRect.top) }
    }
}
