/*
 * Builds, only when invoked, a log line reporting the captured flag for whether opening the
 * library succeeded.
 */
package com.oplus.aiunit.vision

class OpenLibResultLog(
    private val isOpenLibSuccess: Boolean,
) : Function0<String> {
    override fun invoke(): String {
        return StringBuilder()
            .append("[openLib] isOpenLibSuccess = ").append(isOpenLibSuccess)
            .toString()
    }
}
