/*
 * Holds the result type, error code, refused type and cost time of one AI graffiti report, and can
 * write them to the debug log under a caller's tag.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti.track

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 数据上报实体类
 */
data class AIGraffitiTrackEntry(
    val resultType: Int,
    val errorCode: Int,
    val refusedType: Int,
    val costTime: Long,
) {
    fun printData(tag: String) {
        GLog.d(tag, 3) {
            "AIGraffitiTrackEntry{resultType:$resultType, errorCode:$errorCode, refusedType:${refusedType}, constTime:$costTime"
        }
    }
}
