/*
 * Builds a limitMediaItem log line from index refs read at invoke time, so it shows their values
 * when logged, not when created.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import kotlin.jvm.internal.Ref

class MediaItemLimitLog(
    private val index: Ref.IntRef,
    private val nodeIndex: Ref.IntRef,
    private val original: MutableList<MediaItem>, private val timeNodeDate: Int
) : () -> String? {
    /**
     * Throws if index.element is outside original.
     */
    override fun invoke(): String? = StringBuilder().append("limitMediaItem. index=").append(index.element).append(", nodeIndex=").append(nodeIndex.element).append(", day=").append(original[index.element].day).append(", timeNodeDate=").append(timeNodeDate).toString()
}
