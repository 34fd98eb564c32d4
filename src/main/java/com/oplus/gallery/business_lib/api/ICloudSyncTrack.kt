/*
 * Groups cloud-sync analytics hooks that are all deprecated and all have default bodies, so
 * implementers need not override any of them.
 */
package com.oplus.gallery.business_lib.api

import android.content.Context

/**
 * 云同步相关埋点
 */
interface ICloudSyncTrack {

    @Deprecated(message = "知道每个图集已同步的数量有什么分析的实际意义呢？", replaceWith = ReplaceWith("考虑删除"))
    fun getCloudSyncAllAlbumCount(): String? {
        // By default this returns null, so nothing is reported unless an implementation overrides
        // it.
        return null
    }

    @Deprecated(message = "云同步资产埋点，数据库查询无需依赖云同步能力", replaceWith = ReplaceWith("业务层通用埋点"))
    fun getCloudSyncTimelineAlbumCount(context: Context): String? {
        return null
    }

    @Deprecated(message = "文件删除埋点，无需放到云同步能力层埋点", replaceWith = ReplaceWith("业务层通用埋点"))
    fun trackShowDeleteDialog(count: Int) {
    }
}
