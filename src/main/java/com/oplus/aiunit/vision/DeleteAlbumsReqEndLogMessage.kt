package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

/**
 * Log message written at the end of building the delete albums and buckets request.
 * The log builder is read when the message is produced, not when this object is created.
 */
class DeleteAlbumsReqEndLogMessage(private val sbLog: Ref.ObjectRef<StringBuilder>) : () -> String? {

    /**
     * If the ref holds null, append(Any?) writes the text "null" instead of throwing.
     */
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("buildDeleteAlbumsAndBucketsReq:end ")
            .append(sbLog.element as Any?)
            .toString()
    }
}
