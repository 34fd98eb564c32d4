/*
 * Holds one AI HD outcome as values, for AihdTrackHelper.trackAihdData to report as a tracking
 * event. printData writes most of the fields to the debug log.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd.track

import com.oplus.gallery.foundation.util.debug.GLog

data class AihdTrackEntry(
    val resultType: Int,
    val enterType: Int,
    val errorCode: Int,
    val refusedType: Int,
    val costTime: Long,
    val downScale: Int,
    val isFromCamera: Boolean,
    val telephoto: Int
) {
    fun printData(tag: String) {
        // The text is built inside the lambda passed to GLog.d, and the log line is labelled with
        // the caller's tag.
        GLog.d(tag, 3) {
            StringBuilder().apply {
                append("AihdTrackEntry{")
                append("resultType:")
                append(resultType)
                append(", enterType:")
                append(enterType)
                append(", errorCode:")
                append(errorCode)
                append(", refusedType:")
                append(refusedType)
                append(", constTime:")
                append(costTime)
                append(", downScale:")
                append(downScale)
                append(", isFromCamera:")
                append(isFromCamera)
                append('}')
            }.toString()
        }
    }
}
