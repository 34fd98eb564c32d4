package com.oplus.aiunit.vision

/**
 * Log message when getting the video info fails.
 */
class VideoInfoFailureLog(
    private val videoInfo: String?,
) : () -> String? {

    /**
     * videoInfo may be null; it is handed to the builder as is.
     */
    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("[checkVideoInfo] get video info failed: ")
            .append(videoInfo)
            .toString()
}
