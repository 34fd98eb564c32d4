/*
 * On each call, builds the log text for a failed byte-array file write by appending the
 * throwable's message to a fixed prefix.
 */
package com.oplus.aiunit.vision

class ByteArrayWriteErrorMessage(
    private val throwable: Throwable,
) : () -> String? {
    override fun invoke(): String? {
        val builder = LogBuilders.newLogBuilder("[writeByteToFile] write ByteArray error: ")
        return ThrowableMessages.appendThrowableMessage(throwable, builder)
    }
}
