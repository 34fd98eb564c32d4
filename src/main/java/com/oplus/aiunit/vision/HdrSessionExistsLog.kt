/*
 * Supplies a fixed log line for when a local HDR session already exists at creation.
 */
package com.oplus.aiunit.vision

data object HdrSessionExistsLog : Function0<String> {
    override fun invoke(): String {
        return "[createSession] local hdr session already existed."
    }
}
