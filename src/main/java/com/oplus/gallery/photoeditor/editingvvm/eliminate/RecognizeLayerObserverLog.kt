/*
 * Deferred log text for the recognize-layer observer; key and value are appended only when the
 * supplier runs.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.aiunit.vision.LogMessageBuilder

internal class RecognizeLayerObserverLog(
    private val key: String,
    private val value: Any?,
) : () -> String {
    override fun invoke() =
        LogMessageBuilder.newLogBuilder("[requestEliminate] recognizeLayerObserver, onValueChanged: ")
            .append(key).append(", ").append(value).toString()
}
