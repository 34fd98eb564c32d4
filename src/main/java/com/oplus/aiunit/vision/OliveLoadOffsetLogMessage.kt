/*
 * Lazily builds the log line for loading an Olive photo video offset: the media item's id, then
 * the cost, handed with the unit ms to LogAndStringHelper to append.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.contentloading.loader.OliveDrawableLoader

internal class OliveLoadOffsetLogMessage(
    private val loader: OliveDrawableLoader,
    private val cost: Long
) : () -> String {

    override fun invoke(): String {
        return LogAndStringHelper.appendLongString(
            LogTextBuilderUtils.newLogBuilder("[loadOlivePhotoVideoOffset] id = ")
                .append(loader.mediaItem.getId())
                .append(",  cost = "), cost, "ms"
        )
    }
}
