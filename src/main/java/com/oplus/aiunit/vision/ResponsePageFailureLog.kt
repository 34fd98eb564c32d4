/*
 * Lazily supplies the log message for a failed enter thumbnail fetch in the response page result.
 */
package com.oplus.aiunit.vision

object ResponsePageFailureLog : Function0<String?> {
    override fun invoke(): String? {
        return "[onResponsePageResult] get enterThumbnail onFailure"
    }
}
