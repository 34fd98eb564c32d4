/*
 * Builds, only when invoked, the log text for a failed EXIF-based decode. It starts with a fixed
 * prefix, adds the file path masked through PathMask, and ends with the throwable's message.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.gallery.foundation.util.mask.PathMask

 class ExifDecodeErrorMessageLambda (
    private val decodeOption: AbsGalleryMediaBitmapRequester.DecodeOption,
    private val error: Throwable
): () -> String? {
    override fun invoke(): String? {
        val messageBuilder: StringBuilder = LogMessageBuilder.newLogBuilder("decodeFromExifIfNeed filePath:")
        val filePath = decodeOption.filePath
        // The path is masked before it is written, and the " error:" separator is added to the
        // same builder. The throwable's message appended next therefore follows it.
        LogFormatUtils.appendMaskedPath(PathMask, filePath, messageBuilder, " error:")
        return LogStringHelper.appendThrowableMessage(error, messageBuilder)
    }
}
