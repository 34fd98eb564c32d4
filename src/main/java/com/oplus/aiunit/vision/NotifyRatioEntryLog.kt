/*
 * Builds a log line at invoke time from the Ratio's string form.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.transform.Ratio

class NotifyRatioEntryLog(
    private val ratio: Ratio,
) : () -> String? {
    override fun invoke(): String? {
        return "[notifyRatioEntry] ratioEntry: " + ratio
    }
}
