/*
 * Rotates and scales, in place, the line rect and every character box of each OCR item. Each box
 * is eight values holding four x,y corners. rotate and scale return the same wrapper, so calls can
 * be chained. Both delegate per box to rotateRect or scaleRect, which share the same size check
 * and Matrix mapping. calculateRectArea measures a box from its first three corners.
 */
@file:JvmName("SuperTextExtKt")

package com.oplus.gallery.business_lib.supertext

import android.graphics.Matrix

import androidx.annotation.VisibleForTesting

import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.AppConstants
import com.oplus.supertext.core.utils.toDoubleArray

import kotlin.math.pow
import kotlin.math.sqrt

const val RECT_COMPRESS_SIZE = 5

/**
 * Four corners of two coordinates each.
 */
const val RECT_POINT_ARRAY_SIZE = 8

fun AiUnitOcrResultWrap.rotate(rotation: Int, basicPoint: Pair<Float, Float>): AiUnitOcrResultWrap {
    // The 180 check below compares against the value returned by floorModeByDegree360, not against
    // the raw rotation.
    val degree = AppConstants.Degree.floorModeByDegree360(rotation)
    val newPoint = if (degree != 180) {
        // This shift keeps rotated points in the new image frame. For example, with basicPoint
        // (400, 300) for an 800×600 image, 90 degrees maps (x, y) to (600 − y, x) and 270 maps it
        // to (y, 800 − x). At 180 the centre pivot already keeps the frame, so no shift is needed.
        Pair(basicPoint.second - basicPoint.first, basicPoint.first - basicPoint.second)
    } else {
        Pair(0f, 0f)
    }
    aiUnitOCRResult?.items?.forEach { item ->
        if (null == item) {
            // Null items are logged and skipped, and the other items get new arrays assigned.
            GLog.e(TAG, "ocrItem is null")
            return@forEach
        }

        item.rect = rotateRect(item.rect, basicPoint, degree.toFloat(), newPoint)
        val charBoxesRect = item.charBoxesRect
        // Each character box gets the same transform as the line rect, and null boxes stay null.
        item.charBoxesRect = Array(charBoxesRect.size) { index ->
            rotateRect(charBoxesRect[index], basicPoint, degree.toFloat(), newPoint)
        }
    }
    return this
}

fun AiUnitOcrResultWrap.scale(scaleX: Float, scaleY: Float): AiUnitOcrResultWrap {
    aiUnitOCRResult?.items?.forEach { item ->
        if (null == item) {
            GLog.e(TAG, "ocrItem is null")
            return@forEach
        }

        item.rect = scaleRect(item.rect, scaleX, scaleY)
        val charBoxesRect = item.charBoxesRect
        item.charBoxesRect = Array(charBoxesRect.size) { index ->
            scaleRect(charBoxesRect[index], scaleX, scaleY)
        }
    }
    return this
}

@VisibleForTesting
fun rotateRect(
    rect: DoubleArray?,
    basicPoint: Pair<Float, Float>,
    rotation: Float,
    newOriginPoint: Pair<Float, Float> = Pair(0f, 0f)
): DoubleArray? {
    if (rect == null) {
        return null
    }

    // A box that is not exactly eight values long is replaced by an all-zero box instead of being
    // kept.
    if (rect.size != RECT_POINT_ARRAY_SIZE) {
        GLog.w(TAG, "rotateRect, size is wrong,return default array")
        return DoubleArray(RECT_POINT_ARRAY_SIZE)
    }

    val points = FloatArray(RECT_POINT_ARRAY_SIZE).apply {
        val floatVar = rotation.toFloat()

        this[0] = rect[0].toFloat()
        this[1] = rect[1].toFloat()
        this[2] = rect[2].toFloat()
        this[3] = rect[3].toFloat()
        this[4] = rect[4].toFloat()
        this[5] = rect[5].toFloat()
        this[6] = rect[6].toFloat()
        this[7] = rect[7].toFloat()

        // The Matrix rotates about basicPoint and then translates. mapPoints rewrites the float
        // array in place, so coordinates lose double precision on the way through.
        Matrix().apply {
            reset()
            postRotate(floatVar, basicPoint.first, basicPoint.second)
            postTranslate(newOriginPoint.first, newOriginPoint.second)
        }.mapPoints(this)
    }
    return points.toDoubleArray()
}

@VisibleForTesting
fun scaleRect(
    rect: DoubleArray?,
    scaleX: Float,
    scaleY: Float
): DoubleArray? {
    if (rect == null) {
        return null
    }

    if (rect.size != RECT_POINT_ARRAY_SIZE) {
        GLog.w(TAG, "scaleRect, size is wrong,return default array")
        // A box of the wrong size is replaced by an all-zero box, just as in rotateRect.
        return DoubleArray(RECT_POINT_ARRAY_SIZE)
    }

    val points = FloatArray(RECT_POINT_ARRAY_SIZE).apply {
        this[0] = rect[0].toFloat()
        this[1] = rect[1].toFloat()
        this[2] = rect[2].toFloat()
        this[3] = rect[3].toFloat()
        this[4] = rect[4].toFloat()
        this[5] = rect[5].toFloat()
        this[6] = rect[6].toFloat()
        this[7] = rect[7].toFloat()
        Matrix().apply {
            reset()
            // Scaling is about the origin, so for example (10, 20) with scale (2, 0.5) becomes
            // (20, 10).
            postScale(scaleX, scaleY)
        }.mapPoints(this)
    }
    return points.toDoubleArray()
}

/**
 * Multiplies the length of edge p1–p2 by the length of edge p2–p3, which is exact for rectangles,
 * including rotated ones. For example, corners (0,0), (4,0) and (4,3) give 4 × 3 = 12. The size is
 * not checked, so fewer than six values throw an exception.
 */
fun calculateRectArea(rect: DoubleArray): Double {
    val p1 = Pair(rect[0], rect[1])
    val p2 = Pair(rect[2], rect[3])
    val p3 = Pair(rect[4], rect[5])
    return sqrt((p1.first - p2.first).pow(2) + (p1.second - p2.second).pow(2)) *
            sqrt((p3.first - p2.first).pow(2) + (p3.second - p2.second).pow(2))
}

private const val TAG = "SuperTextExt"
