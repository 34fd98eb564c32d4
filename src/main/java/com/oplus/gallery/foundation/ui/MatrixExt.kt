/*
 * Matrix helpers for fitting an image into a view and for converting a transform into an android
 * Matrix. The two center-crop variants scale the content until it covers the destination with
 * aspect ratio kept. One is an extension that also supports rotation and always centres; the other
 * has no rotation and can pin the content to an edge. transformMatrix rebuilds this matrix from
 * the scale, rotation and offset given by a Pose.
 */
package com.oplus.gallery.foundation.ui

import android.graphics.Matrix
import android.view.Gravity
import android.view.View
import com.oplus.gallery.foundation.opengl.transform.Pose
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Center-crops a bitmap into the view, optionally rotated about its own centre, and overwrites
 * this matrix. Example: bitmap 100x50, view 200x200, rotation 0. Height fills because 100*200 >
 * 200*50, so scale = 200/50 = 4 and the bitmap becomes 400x200. The translation is (50, 75), and
 * the bitmap centre (50, 25) lands on (100, 100), the view centre.
 */
fun Matrix.applyBitmapShaderCenterCrop(
    bitmapWidth: Int,
    bitmapHeight: Int,
    viewWidth: Int,
    viewHeight: Int,
    rotation: Int = 0
): Matrix {
    // 90 and 270 swap width and height for the coverage test; 180 does not.
    val isSwapped = rotation % 180 != 0
    val rotatedWidth = if (isSwapped) bitmapHeight else bitmapWidth
    val rotatedHeight = if (isSwapped) bitmapWidth else bitmapHeight
    // Cross-multiplied aspect comparison that avoids division. True means the rotated bitmap is
    // wider than the view, so the height sets the scale and the width overflows.
    val isHeightFilling = rotatedWidth * viewHeight > viewWidth * rotatedHeight
    // coerceAtLeast(1f) keeps a zero-sized bitmap from dividing by zero.
    val scale = if (isHeightFilling) {
        viewHeight / rotatedHeight.toFloat().coerceAtLeast(1f)
    } else {
        viewWidth / rotatedWidth.toFloat().coerceAtLeast(1f)
    }
    // The pre-calls apply to points before this translation. So a point is rotated about the
    // bitmap centre, then scaled about it, then moved so that centre meets the view centre.
    setTranslate((viewWidth - bitmapWidth) / 2f, (viewHeight - bitmapHeight) / 2f)
    val cx = bitmapWidth / 2f
    val cy = bitmapHeight / 2f
    preScale(scale, scale, cx, cy)
    preRotate(rotation.toFloat(), cx, cy)
    return this
}

/**
 * Sets [matrix] so that a src-sized content covers dst (center crop, no rotation). Where the scaled content overflows,
 * [gravity] picks the side it keeps: LEFT/START and RIGHT/END horizontally, TOP and BOTTOM vertically; else centered.
 */
fun applyBitmapShaderCenterCrop(
    matrix: Matrix,
    srcWidth: Float,
    srcHeight: Float,
    dstWidth: Float,
    dstHeight: Float,
    gravity: Int = Gravity.NO_GRAVITY
): Matrix {
    // Example: src 100x50, dst 200x200 gives scale max(2, 4) = 4 and content 400x200. dx is -100
    // when centred, 0 for LEFT and -200 for RIGHT. Sizes below 1 count as 1, so there is no
    // division by zero.
    val scale = maxOf(dstWidth / srcWidth.coerceAtLeast(1f), dstHeight / srcHeight.coerceAtLeast(1f))
    val scaledWidth = srcWidth * scale
    val scaledHeight = srcHeight * scale
    // Resolving with LTR always turns START into LEFT and END into RIGHT, whatever the view's real
    // layout direction.
    val horizontal = Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR) and Gravity.HORIZONTAL_GRAVITY_MASK
    val dx = when (horizontal) {
        Gravity.LEFT -> 0f
        Gravity.RIGHT -> dstWidth - scaledWidth
        else -> (dstWidth - scaledWidth) / 2f
    }
    val dy = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
        Gravity.TOP -> 0f
        Gravity.BOTTOM -> dstHeight - scaledHeight
        else -> (dstHeight - scaledHeight) / 2f
    }
    // Scaling about the origin first, then translating, puts dx and dy in destination units.
    matrix.setScale(scale, scale)
    matrix.postTranslate(dx, dy)
    return matrix
}

/**
 * Overwrites this matrix with scale, then rotation, then translation, all about the origin, using
 * the values a Pose reads from srcMatrix. A null srcMatrix only logs a warning and leaves this
 * matrix unchanged.
 */
fun Matrix.transformMatrix(srcMatrix: com.oplus.gallery.foundation.opengl.transform.Matrix?) {
    if (srcMatrix == null) {
        GLog.w("MultiFunctionSpan", "transformMatrix, null matrix error! srcMatrix null")
        return
    }
    val pose = Pose()
    pose.apply(srcMatrix)
    setScale(pose.scale, pose.scale, 0f, 0f)
    postRotate(pose.rotate)
    postTranslate(pose.x, pose.y)
}
