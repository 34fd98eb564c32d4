/*
 * Builds, on each invoke, a notifySelectItem log line from the ruler value, the beauty entry
 * (which may be null) and the one-key flag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.beauty.BeautyEntry
import com.oplus.gallery.photoeditor.editingvvm.beauty.RulerViewState

class NotifySelectItemLog(
    val state: RulerViewState,
    val entry: BeautyEntry?,
    val isOneKey: Boolean,
) : () -> String? {
    override fun invoke() = LogMessageBuilder.newLogBuilder("notifySelectItem: value = ").append(state.value)
        .append(", entry = ").append(entry).append(", isOneKey = ").append(isOneKey).toString()
}
