/*
 * Lazily builds the debug text for an eliminate request from the path and the all-passerby flag;
 * the string is only concatenated when the lambda is invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class EliminateRequestLog(
    private val path: EliminatePath,
    private val isEliminateAllPasserby: Boolean,
) : Lambda<String>(0), Function0<String> {
    /**
     * The path is appended through its toString.
     */
    override fun invoke(): String =
        "postRequestEliminate: " +
            "path=" + path +
            ", isEliminateAllPasserby=" + isEliminateAllPasserby
}
