/*
 * Result of a save: a status code, optional description and new-file info.
 */
package com.oplus.gallery.photoeditor.editingvvm.output

data class SaveResult(
    val resultCode: Int,
    val resultDesc: String? = null,
    val newFileInfo: NewFileInfo? = null,
)
