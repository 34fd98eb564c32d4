/*
 * Lazy log message that appends the error to a newLogBuilder prefix.
 */
package com.oplus.aiunit.vision

class DecodeFileDescriptorErrorMessage(private val error: Throwable) : () -> String? {
    override fun invoke(): String = newLogBuilder("decodeFileDescriptor, error: ").append(error).toString()
}
