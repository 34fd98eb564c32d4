/*
 * Builds a log line with a media item's id, stating that the item is neither OLivePhoto nor
 * LocalVideo.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem

internal class SelectPlayerLog(private val mediaItem: LocalMediaItem) : () -> String? {
    override fun invoke(): String? {
        return buildString {
            append("[selectPlayer] id = ")
            append(mediaItem.id)
            append(", it's not OLivePhoto or LocalVideo")
        }
    }
}
