/*
 * Formats on demand an updateGalleryMedia line that compares the expected entry count with the
 * counter value, followed by elapsed-time text built from startTime.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.recyclebinpage.RecycleOperationEntry
import kotlin.jvm.internal.Ref

/**
 * updateGalleryMedia 的日志信息，输出期望和实际操作数量和耗时.
 */
class GalleryMediaUpdateLogMessage(
    private val recycleOperationEntryList: List<RecycleOperationEntry>,
    private val count: Ref.IntRef,
    private val startTime: Long
) : Function0<String> {
    /**
     * 在固定的拼接信息中加上操作说明以及耗时信息.
     *
     * @return 拼装后的输出字符串信息.
     */
    override fun invoke(): String {
        val builder = LogTextBuilderUtils.newLogBuilder("updateGalleryMedia, expect size: ")
        ListLogUtils.appendListSize(recycleOperationEntryList, builder, " , actual count: ")
        // count is read through its Ref when the message is built, not when the object was made.
        val str = builder
            .append(count.element)
            .append(" , cost = ")

        return LogFormatUtils.formatTimedText(startTime, str, "ms")
    }
}
