/*
 * Builds, only on demand, a log line for a paged media-entry query with a timing derived from
 * start, the offset, the entry count and a fixed page size of 200.
 */
package com.oplus.aiunit.vision

import com.oplus.andes.photos.kit.search.data.AndesMediaDataEntry
import kotlin.jvm.internal.Ref

class QueryAllMediaDataEntryLog(
    private val start: Long,
    private val offset: Ref.IntRef,
    private val mediaDataEntryList: List<AndesMediaDataEntry>
) : Function0<String?> {
    override fun invoke(): String? {
        val builder = newLogBuilder("[queryAllMediaDataToMediaDataEntry] Query cost time: ")
        appendTimedText(this.start, builder, ", offset: ")
        // The offset is read through its Ref at invoke time, so the log shows its value then.
        return builder
            .append(this.offset.element)
            .append(", entries.size: ")
            .append(this.mediaDataEntryList.size)
            .append(", PAGE_SIZE: 200")
            .toString()
    }
}
