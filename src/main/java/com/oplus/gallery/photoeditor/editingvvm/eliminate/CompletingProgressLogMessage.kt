/*
 * Formats, when invoked, a log line naming the key and value a completing-progress observer
 * received.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

internal class CompletingProgressLogMessage(
    private val key: String,
    private val value: Any?
) : () -> String? {

    override fun invoke(): String? =
        "[requestEliminate] completingProgressObserver, onValueChanged: $key, $value"
}
