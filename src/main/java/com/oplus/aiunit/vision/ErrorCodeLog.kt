/*
 * Formats an error log line; a null code is appended as the text null.
 */
package com.oplus.aiunit.vision

internal class ErrorCodeLog(private val errorCode: Int?) : Function0<String?> {
    override fun invoke(): String {
        return buildString {
            append("error ")
            append(errorCode)
        }
    }
}
