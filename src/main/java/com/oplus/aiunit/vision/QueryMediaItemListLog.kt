package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

import kotlin.jvm.internal.Ref

/**
 * Holds the shared Ref rather than its list, so a reassignment before logging is reflected; cost
 * is fixed at construction.
 */
class QueryMediaItemListLog(
    private val mediaItemList: Ref.ObjectRef<List<MediaItem>>,
    private val costTime: Long
) : () -> String? {
    override fun invoke(): String? {
        // The list is read when the message is built, not when this object is created.
        return LogMessageBuilder.newLogBuilder("queryMediaItemList list size=")
            .append(this.mediaItemList.element?.size)
            .append(" costTime=")
            .append(this.costTime)
            .toString()
    }
}
