/*
 * Function value supplying the closing line logged after the XMP items.
 */
package com.oplus.gallery.olive_editor.utils

internal object XmpDumpFooter : () -> String? {
    override fun invoke(): String? = "<-------------Dump XMP items end"
}
