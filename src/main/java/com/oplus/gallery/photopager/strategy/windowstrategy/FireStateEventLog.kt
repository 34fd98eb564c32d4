/*
 * Lazily builds a log line describing the state event being sent, only when invoked.
 */
package com.oplus.gallery.photopager.strategy.windowstrategy

internal class FireStateEventLog(private val event: WindowStateEvent) : () -> String {
    override fun invoke(): String {
        return StringBuilder("[fireStateEvent] send state event: ").append(event).toString()
    }
}
