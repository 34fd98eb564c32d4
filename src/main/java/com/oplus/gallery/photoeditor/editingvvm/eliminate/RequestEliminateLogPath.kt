/*
 * Log supplier that captures an eliminate path and the passerby flag, formatting them into one
 * requestEliminate line only when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath

internal class RequestEliminateLogPath(
    private val path: EliminatePath,
    private val isEliminateAllPasserby: Boolean,
) : () -> String {
    override fun invoke() = LogMessageBuilder.newLogBuilder("[requestEliminate] path=")
        .append(path).append(", isEliminateAllPasserby=").append(isEliminateAllPasserby).toString()
}
