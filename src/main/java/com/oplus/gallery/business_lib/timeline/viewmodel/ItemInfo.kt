/*
 * Pairs a position, a media item and version stamps, of which only setVersion is mutable.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

data class ItemInfo(
    val position: Int = -1,
    val item: MediaItem? = null,
    val dataVersion: Long = -1L,
    var setVersion: Long = -1L,
) {
    /**
     * Matches by identity or equal item paths, so two null items match; position and versions are
     * ignored.
     */
    fun isItemEquals(data: ItemInfo?) = data != null && (this === data || item?.path == data.item?.path)

    override fun toString() = LogMessageBuilder.newLogBuilder("[pos:").append(position).append(',').append(item?.path).apply {
        append(']')
    }.toString()
}
