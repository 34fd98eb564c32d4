package com.oplus.aiunit.vision

/**
 * Formats the decoder error by appending the throwable's string form, so a null throwable prints
 * as null.
 */
class ImageDecoderErrorLog(val throwable: Throwable?) : Function0<String> {
    override fun invoke(): String {
        return StringBuilder("createImageDecoder, error: ")
            .append(throwable)
            .toString()
    }
}
