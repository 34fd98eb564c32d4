/*
 * Fixed log message reporting that the original export's exportVideo() call failed.
 */
package com.oplus.gallery.business_lib.menuoperation.item

object ExportOriginalFailedMessage : () -> String {
    override fun invoke(): String = "exportVideoOriginal: exportVideo() failed."
}
