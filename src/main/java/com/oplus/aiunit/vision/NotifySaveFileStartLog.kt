/*
 * Supplies a constant log message marking the start of a file save notification.
 */
package com.oplus.aiunit.vision

object NotifySaveFileStartLog : () -> String? {

    override fun invoke(): String? = "[notifySaveFile] start"

}
