/*
 * Holds one result: a bitmap, its bounding rectangle, contour points and thumbnail image size.
 */
package com.oplus.gallery.foundation.liftandshift.data

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF
import android.util.Size

data class LnSResultItem(val bitmap: Bitmap, val itemRectF: RectF, val contourPointList: List<Point>, val thumbImageSize: Size)
