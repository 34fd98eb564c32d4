/*
 * Builds the log message for a tracked click, tagged with its click type.
 */
package com.oplus.aiunit.vision

class TrackClickEventLog(private val clickType: String) : () -> String {

    override fun invoke(): String =
        "[trackClickEvent] clickType:$clickType"
}
