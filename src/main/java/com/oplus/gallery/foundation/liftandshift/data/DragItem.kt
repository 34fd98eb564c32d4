package com.oplus.gallery.foundation.liftandshift.data

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri

/**
 * Encapsulate the data required for the copy animation and interaction of
 * pasting subjects immediately after detection and copying.
 */
data class DragItem(
    val bitmap: Bitmap,
    val startScale: Float,
    val maxLength: Float,
    val bitmapPositionOnScreen: RectF,
    val downLocationRatio: PointF,
    val downPos: PointF,
    var movePos: PointF,
    val fileUri: Uri
)
