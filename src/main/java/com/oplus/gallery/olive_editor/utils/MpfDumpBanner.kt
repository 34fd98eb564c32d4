/*
 * Function value supplying the banner logged before the MPF entry lines.
 */
package com.oplus.gallery.olive_editor.utils

internal object MpfDumpBanner : () -> String? {
    override fun invoke(): String? = "Dump MPF items ---------->"
}
