/*
 * Formats a save result's code for a log line; a null result prints the code as null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.output.SaveResult

internal class CollectIntentResultLog(private val result: SaveResult?): () -> String {
    override fun invoke(): String = "[notifyCollectIntentForResult] result code:${result?.resultCode}."
}
