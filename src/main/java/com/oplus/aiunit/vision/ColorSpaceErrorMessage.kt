/*
 * Builds, only when invoked, the log text for a failed colour space adjustment.
 */
package com.oplus.aiunit.vision


class ColorSpaceErrorMessage(private val error: Throwable) : Function0<String> {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("<saveBitmapToCache> failed to adjustColorSpace, msg=").append(error).toString()
    }
}
