package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.mask.PathMask

import kotlin.jvm.internal.Ref

/**
 * Supplies the log message lazily. success is a shared Ref, so its value is read when the message
 * is built, not when this object is created.
 */
class FileTransferThumbLog(private val downloadedFilePath: String, private val success: Ref.BooleanRef) : Function0<String> {
    override fun invoke(): String {
        val builder = LogMessageBuilder.newLogBuilder("[FileTransfer][processDownloadedThumbFile] downloadedFilePath = ")
        // Appends the masked path followed by the given suffix to the builder
        PathLogAppender.appendMaskedPath(PathMask, downloadedFilePath, builder, ", success = ")
        return builder.append(success.element).toString()
    }
}
