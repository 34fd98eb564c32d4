/*
 * Holds the title and message resource ids and the checkbox flag of a save dialog.
 */
package com.oplus.gallery.pictureeditorpage.app.preview

data class SaveDialogInfo(
    val titleId: Int,
    val messageId: Int,
    val isNeedCheckBox: Boolean
)
