package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object NoWatermarkEffectLog : () -> String? {
    override fun invoke(): String? = "no watermark effect, the blurred texture is the result"
}
