package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.util.Size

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
         * asyncCacheResultToDisk stamps this into every entry it writes.
         */
        const val LNS_RESULT_CACHE_CODEC_VERSION = 0
    }
}
