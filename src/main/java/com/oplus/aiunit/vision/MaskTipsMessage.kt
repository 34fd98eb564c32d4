/*
 * Builds, only when invoked, the log line saying mask tips are about to be shown, with the host
 * Messenger appended.
 */
package com.oplus.aiunit.vision

import android.os.Messenger

class MaskTipsMessage(private val hostMessenger: Messenger) : () -> String? {
    override fun invoke(): String = LogMessageBuilder.newLogBuilder("[showMaskTipsIfNeeded] go, hostMessenger=")
        .append(hostMessenger)
        .toString()
}
