/*
 * Builds a mkdir-failure log line by handing its prefix and the throwable to
 * appendThrowableMessage, whose result is returned.
 */
package com.oplus.aiunit.vision

class CameraWatermarkMkdirFailureLog(
    private val throwable: Throwable
) : () -> String? {
    override fun invoke(): String? {
        val builder = newLogBuilder("[createCameraWatermarkDirectory] mkdir failed:")
        return appendThrowableMessage(throwable, builder)
    }
}
