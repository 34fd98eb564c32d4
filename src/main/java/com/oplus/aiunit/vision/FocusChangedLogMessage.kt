/*
 * Formats, only when invoked, a log line giving the renderer slot's logIndex and its new focus
 * state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.renderer.olive.OLiveRenderer

internal class FocusChangedLogMessage(private val slot: OLiveRenderer, private val newHasFocusState: Boolean) :
    () -> String? {
    /**
     * Reads slot.logIndex when invoked, not when the message is constructed.
     */
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[notifyFocusChanged] slot = ").append(slot.logIndex)
            .append(", newHasFocusState = ").append(newHasFocusState).toString()
    }
}
