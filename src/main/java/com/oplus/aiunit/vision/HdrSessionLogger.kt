/*
 * Message supplier returning fixed text that reports an image HDR session opened successfully.
 */
package com.oplus.aiunit.vision

object HdrSessionLogger : () -> String? {
    override fun invoke(): String? {
        return "[createSession] open image hdr session success."
    }
}
