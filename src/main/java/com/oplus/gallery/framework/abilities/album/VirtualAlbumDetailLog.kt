/*
 * Builds a detailed cost log for one virtual album query: the query time with a ",count=" label,
 * then the count and the album name.
 */
package com.oplus.gallery.framework.abilities.album

import com.oplus.aiunit.vision.BitmapSizeAppender
import com.oplus.aiunit.vision.LogMessageBuilder
import kotlin.jvm.internal.Ref

internal class VirtualAlbumDetailLog(
    private val queryTime: Long,
    private val count: Ref.IntRef,
    private val albumName: String
) : Function0<String?> {
    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("queryVirtualAlbumFromLocalMedia cost=")
        BitmapSizeAppender.appendTimedText(queryTime, builder, ",count=")
        // Reads the Ref's current element at invoke time, not its value at construction.
        return builder.append(count.element).append(" ,album=").append(albumName).toString()
    }
}
