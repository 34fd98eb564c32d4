/*
 * Supplies a fixed log line for ignoring a non-current player error.
 */
package com.oplus.aiunit.vision

object FocusVideoReloadLog : () -> String? {
    override fun invoke(): String? {
        return "[shouldReloadFocusVideoResource] player error not current playing, ignore."
    }
}
