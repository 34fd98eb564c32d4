/*
 * Stateless supplier of the log text about falling back to the default video/mp4 mime.
 */
package com.oplus.gallery.business_lib.menuoperation.item

internal object ExportVideoMimeFallbackLog : () -> String? {
    override fun invoke() = "exportVideoFile, mime is null, use default:video/mp4"
}
