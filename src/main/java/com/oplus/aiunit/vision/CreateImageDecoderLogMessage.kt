/*
 * Builds, on demand, the createImageDecoder error log line; a null throwable prints as null.
 */
package com.oplus.aiunit.vision

class CreateImageDecoderLogMessage(
    private val throwable: Throwable?
) : () -> String? {

    override fun invoke() = "createImageDecoder, error: $throwable"
}
