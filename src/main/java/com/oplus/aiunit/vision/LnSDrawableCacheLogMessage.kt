/*
 * Builds, when invoked, a log line on decoding cached LnS drawable data, with elapsed time, the
 * result and its child count.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSDrawableData

class LnSDrawableCacheLogMessage(private val startTime: Long, private val data: LnSDrawableData?) :
    () -> String
{
    override fun invoke(): String
    {
        val sb = LogMessageBuilder.newLogBuilder(
            "[getLnSDrawableDataFromDiskCache] lnSDrawableCodec.bytesBufferToLnSDrawable costTime=")
        // LogTimeHelper gets the start time and writes its part into sb before the "ms, result="
        // text.
        LogTimeHelper.appendBitmapSize(startTime, sb, "ms, result=")
        // A null result or null children list appends "null" for the size.
        sb.append(data).append(" result.children.size=").append(data?.children?.size)
        return sb.toString()
    }
}
