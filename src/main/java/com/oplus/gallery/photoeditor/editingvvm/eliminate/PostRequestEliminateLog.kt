/*
 * Formats the path and isEliminateAllPasserby of a postRequestEliminate call into a log message;
 * the string is built only when the object is invoked as a lambda.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath

private class PostRequestEliminateLog(
    private val path: EliminatePath,
    private val isEliminateAllPasserby: Boolean,
) : () -> Any {
    override fun invoke() = StringBuilder("postRequestEliminate: path=").append(path)
        .append(", isEliminateAllPasserby=").append(isEliminateAllPasserby).toString()
}
