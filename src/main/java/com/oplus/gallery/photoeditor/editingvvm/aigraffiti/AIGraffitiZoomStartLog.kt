/*
 * Supplies the fixed log message for the start of a zoom.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiZoomStartLog : Function0<String?> {
    override fun invoke(): String? {
        return "[onZoomStart]"
    }
}
