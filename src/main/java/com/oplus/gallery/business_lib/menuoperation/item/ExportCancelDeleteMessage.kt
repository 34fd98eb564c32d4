/*
 * Fixed log message for deleting exported files on dialog cancel.
 */
package com.oplus.gallery.business_lib.menuoperation.item

object ExportCancelDeleteMessage : () -> String {
    override fun invoke(): String = "exportVideoFile, delete exported files when cancel dialog."
}
