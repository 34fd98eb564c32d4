/*
 * Deferred log text for the pre-complete observer, built from key and value only when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.aiunit.vision.LogMessageBuilder

internal class PreCompleteObserverLog(
    private val key: String,
    private val value: Any?,
) : () -> String {
    override fun invoke() =
        LogMessageBuilder.newLogBuilder("[requestEliminate] preCompleteObserver, onValueChanged: ")
            .append(key).append(", ").append(value).toString()
}
