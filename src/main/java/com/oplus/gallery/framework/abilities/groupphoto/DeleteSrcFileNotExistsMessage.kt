/*
 * Returns a fixed message reporting that the source file to delete is missing.
 */
package com.oplus.gallery.framework.abilities.groupphoto

object DeleteSrcFileNotExistsMessage : () -> String? {
    override fun invoke(): String? =
        "<deleteSrcFileAfterSaved> srcFile is not exists return!"
}
