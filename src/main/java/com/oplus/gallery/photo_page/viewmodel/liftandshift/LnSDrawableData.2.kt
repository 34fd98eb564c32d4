package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.RectF
import android.util.Size
import com.oplus.aiunit.vision.toRoundOutRect
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem

/**
 * Bounds pass through toRoundOutRect to become the drawable's integer rect; rotation defaults to
 * 0.
 */
fun LnSResultItem.toLnSBitmapDrawable(rotation: Int = 0): LnSBitmapDrawable {
    return LnSBitmapDrawable(
        bitmap,
        itemRectF.toRoundOutRect(),
        rotation,
        contourPointList
    )
}

/**
 * The drawable holds no base size, so callers must pass baseResSize; bounds go into a new RectF.
 */
fun LnSBitmapDrawable.toLnSResultItem(baseResSize: Size): LnSResultItem {
    return LnSResultItem(
        bitmap,
        RectF(constraint),
        contourPointList,
        baseResSize
    )
}
