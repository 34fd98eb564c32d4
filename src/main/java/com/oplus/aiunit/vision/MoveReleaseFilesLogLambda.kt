package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.bean.BaseImageInfo

/**
 * Builds the log message for the end of moving release files by MediaStore.
 */
class MoveReleaseFilesLogLambda(
    private val releaseFiles: List<BaseImageInfo>,
    private val moveSuccessFiles: List<BaseImageInfo>,
) : () -> String? {
    /**
     * Puts the size of releaseFiles, then "->", then the size of moveSuccessFiles into one
     * message.
     */
    override fun invoke(): String? {
        val builder = LogMessageBuilder.newLogBuilder("[moveReleaseFilesByMediaStore] end ")
        ListLogAppender.appendListSize(releaseFiles, builder, "->")
        return ListSizeLog.sizeToString(moveSuccessFiles, builder)
    }
}
