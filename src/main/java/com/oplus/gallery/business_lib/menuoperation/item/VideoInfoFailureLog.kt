/*
 * Builds a log message for a failed video-info lookup, with the given info text appended.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.LogTextBuilderUtils

class VideoInfoFailureLog(private val videoInfo: String) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[checkVideoInfo] get video info failed: ").append(videoInfo).toString()
}
