/*
 * Defines the payload written to the disk cache and converts between algorithm result items and
 * drawables, in both directions.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.util.Size
import android.graphics.RectF
import com.oplus.aiunit.vision.toRoundOutRect
import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem

/**
 * LnS 结果在磁盘缓存中的数据, 包含编码版本, 基准尺寸与子 Drawable 列表.
 */
data class LnSDrawableData(
    val version: Int,
    // BaseRes 为算法服务的结果尺寸.
    val baseResSize: Size,
    val children: List<LnSBitmapDrawable>,
) {
    companion object {
        /**
         * Written into every payload that asyncCacheResultToDisk builds.
         */
        const val LNS_RESULT_CACHE_CODEC_VERSION = 0
    }
}

fun LnSResultItem.toLnSBitmapDrawable(rotation: Int = 0): LnSBitmapDrawable {
    return LnSBitmapDrawable(
        bitmap,
        itemRectF.toRoundOutRect(),
        rotation,
        contourPointList
    )
}

fun LnSBitmapDrawable.toLnSResultItem(baseResSize: Size): LnSResultItem {
    return LnSResultItem(
        bitmap,
        RectF(constraint),
        contourPointList,
        baseResSize
    )
}
