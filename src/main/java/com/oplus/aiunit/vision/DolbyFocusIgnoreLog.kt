/*
 * Message supplier returning a fixed note that a non-Dolby focus video is ignored.
 */
package com.oplus.aiunit.vision

object DolbyFocusIgnoreLog : () -> String? {
    override fun invoke(): String? = "[shouldReloadFocusVideoResource] focus is not dolby video, should ignore."
}
