/*
 * Lazily supplies a fixed log message reporting that a screen brightness notify was sent.
 */
package com.oplus.aiunit.vision

object BrightnessNotifyLog : Function0<String?> {
    override fun invoke(): String? {
        return "[updateBrightnessStateIfNeed] send screen brightness notify"
    }
}
