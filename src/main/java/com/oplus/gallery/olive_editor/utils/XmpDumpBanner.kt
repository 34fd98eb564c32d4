/*
 * Function value supplying the banner logged before the XMP item lines.
 */
package com.oplus.gallery.olive_editor.utils

internal object XmpDumpBanner : () -> String? {
    override fun invoke(): String? = "Dump XMP items ---------->"
}
