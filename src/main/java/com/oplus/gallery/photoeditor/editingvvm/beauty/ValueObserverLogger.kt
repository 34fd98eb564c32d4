/*
 * Builds, only when invoked, a message with the observed key and value plus the entry's effect and
 * display values as they stand at that moment.
 */
package com.oplus.gallery.photoeditor.editingvvm.beauty

import com.oplus.aiunit.vision.VisionLog

class ValueObserverLogger(
    private val key: String,
    private val value: Int,
    private val entry: BeautyEntry
) : () -> String {

    override fun invoke(): String {
        return VisionLog.newLogBuilder("value observer key : ").append(key)
            .append(" , value = ").append(value)
            .append(" , effectValue = ").append(entry.effectValue)
            .append(", displayValue = ").append(entry.displayValue)
            .toString()
    }

}
