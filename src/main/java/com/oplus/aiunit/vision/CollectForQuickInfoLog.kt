/*
 * Builds the collectForQuickInfo log text only when invoked, appending the media id and target
 * long size to the builder from newLogBuilder.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

/**
 * @description 构建 collectForQuickInfo 的日志内容，在调用时才拼接字符串。
 */
class CollectForQuickInfoLog(
    private val mediaItem: MediaItem,
    private val targetLongSize: Int
) : Function0<String?> {
    override fun invoke(): String? = newLogBuilder("[collectForQuickInfo] mediaId: ").append(mediaItem.mediaId)
        .append(", targetLongSize: ").append(targetLongSize).toString()
}
