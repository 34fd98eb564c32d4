/*
 * Builds the onPathEnd log text from the string form of an EliminatePath, only when invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath

internal class PathEndLogMessage(private val path: EliminatePath) : () -> String? {
    override fun invoke(): String? = "onPathEnd: $path"
}
