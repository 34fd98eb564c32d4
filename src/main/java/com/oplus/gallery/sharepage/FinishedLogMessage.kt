/*
 * Formats the success flag, error code and error message reported to onFinished into one log line;
 * errMsg is appended as passed, even when it is null.
 */
package com.oplus.gallery.sharepage

import com.oplus.aiunit.vision.LogTextBuilderUtils

class FinishedLogMessage(
    private val success: Boolean, private val errCode: Int, private val errMsg: String?
) : () -> String {
    override fun invoke(): String {
        return LogTextBuilderUtils.newLogBuilder("[onFinished] success: ").append(success)
            .append(" errCode: ").append(errCode).append(" errMsg: ").append(errMsg).toString()
    }
}
