/*
 * Builds the log message for a failed adjustColorSpace during a request by appending the captured
 * throwable to a fixed prefix.
 */
package com.oplus.gallery.framework.abilities.resourcing.requester.bitmap

import com.oplus.aiunit.vision.LogTextBuilderUtils

class RequestColorSpaceErrorLog(private val exception: Throwable) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.buildLog("[request] failed to adjustColorSpace, msg=").apply {
            append(exception)
        }.toString()
    }
}
