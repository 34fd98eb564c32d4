/*
 * Message supplier describing loaded Olive thumbnail data. It gives the load duration and the size
 * of the frame list, which is passed to ListJoiner.sizeToString.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisDataManager
import kotlin.jvm.internal.Ref

class OliveThumbnailLogger(private val duration: Ref.LongRef, private val oliveThumbnailDataList: List<GifSynthesisDataManager.OliveThumbnailData>) : () -> String? {
    override fun invoke(): String? {
        // The duration is read from the shared reference at invoke time, so any change made to it
        // after construction shows in the message.
        return ListJoiner.sizeToString(oliveThumbnailDataList, LogMessageBuilder.newLogBuilder("loadOliveThumbnailDataList, duration=").append(duration.element).append(",frame size="))
    }
}
