/*
 * Builds the long-press log line on demand from the event's string form and the canCompare flag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.preview.LongPressEvent

class PreviewLongPressLogMessage(
    private val pressEvent: LongPressEvent,
    private val canCompare: Boolean
) : () -> String? {
    override fun invoke(): String = "previewLongPressStateObserver $pressEvent canCompare: $canCompare"
}
