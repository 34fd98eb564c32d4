/*
 * Builds a log line from the cast slide action's string form, computed only when the supplier is
 * invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.cast.action.CastSlideTo

internal class CastSlideSlotChangedLog(private val castSlideTo: CastSlideTo) : () -> String? {
    override fun invoke(): String? {
        return buildString {
            append("[notifySlotChanged] castSlideTo=")
            append(castSlideTo)
        }
    }
}
