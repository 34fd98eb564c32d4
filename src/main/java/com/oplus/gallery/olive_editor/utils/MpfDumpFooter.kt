/*
 * Function value supplying the closing line logged after the MPF entries.
 */
package com.oplus.gallery.olive_editor.utils

internal object MpfDumpFooter : () -> String? {
    override fun invoke(): String? = "<-------------Dump MPF items end"
}
