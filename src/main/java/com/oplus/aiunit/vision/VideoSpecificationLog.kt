/*
 * Builds the log line reporting a media item's codec type, the size-support flag, which may be
 * null, and the maximum fps.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

class VideoSpecificationLog(
    private val mediaItem: MediaItem,
    private val isSupportSize: Boolean?,
    private val specificationMaxFps: Float
) : () -> String? {
    override fun invoke(): String? {
        // For example, codec avc, true and 60.0 give "[isVideoSpecificationSupported]
        // codecType=avc,isSupportSize=true,specificationMaxFps=60.0".
        return newLogBuilder("[isVideoSpecificationSupported] codecType=")
            .append(mediaItem.codecType)
            .append(",isSupportSize=")
            .append(isSupportSize)
            .append(",specificationMaxFps=")
            .append(specificationMaxFps)
            .toString()
    }
}
