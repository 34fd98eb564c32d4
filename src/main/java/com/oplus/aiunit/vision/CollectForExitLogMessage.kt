/*
 * Lazily builds a log line for collecting a media item on exit. The item's name is passed through
 * PathMask.mask, and its tag flags are turned into a readable description.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.Constants
import com.oplus.gallery.foundation.util.mask.PathMask

/**
 * Lazy log message for collect operation on exit
 */
class CollectForExitLogMessage(
    private val mediaItem: MediaItem
) : () -> String? {

    /**
     * The name and the tag flags are read when the logger invokes this, not at construction.
     */
    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("[collectForExit] item[path=")
            .append(PathMask.mask(mediaItem.name))
            .append(",tagFlags=")
            .append(Constants.CameraMode.getTagFlagDesc(mediaItem.getTagFlags()))
            .append(']')
            .toString()
}
