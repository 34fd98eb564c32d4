/*
 * Produces, on each invoke, a calculateDiff log line comparing the last range and list sizes with
 * the new ones.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadTask
import com.oplus.gallery.business_lib.viewmodel.base.ItemInfo
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range

class CalculateDiffRangeLog(
    val range: Range,
    val newEnd: Int,
    val task: BaseReloadTask<Any, Any>,
    val newItemInfos: List<ItemInfo<Any>>,
) : () -> String? {
    /**
     * A range start of 10 and newEnd of 25 prints as 10..25; sizeToString then appends the new
     * size, and its result is the message.
     */
    override fun invoke() = LogMessageBuilder.newLogBuilder("calculateDiff, range=")
        .append(IntRange(range.start, newEnd)).append(", lastRange: ").append(range)
        .append(", oldSize: ").append(task.oldItemInfoList.size).append(", newSize: ")
        .run { CollectionLogHelper.sizeToString(newItemInfos, this) }
}
