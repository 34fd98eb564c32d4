/*
 * Returns a fixed message reporting a failed source-file delete when invoked.
 */
package com.oplus.gallery.framework.abilities.groupphoto

object DeleteSrcFileErrorMessage : () -> String? {
    override fun invoke(): String? =
        "<deleteSrcFileAfterSaved> delete error!"
}
