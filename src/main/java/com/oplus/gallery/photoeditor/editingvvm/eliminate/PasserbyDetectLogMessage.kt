package com.oplus.gallery.photoeditor.editingvvm.eliminate

/**
 * Formats the key and value from a detection callback when invoked.
 */
internal class PasserbyDetectLogMessage(
    private val key: String,
    private val value: Any?
) : () -> String? {

    override fun invoke(): String? =
        "[detectPasserby] passerbyDetectObserver, onValueChanged: $key, $value"
}
