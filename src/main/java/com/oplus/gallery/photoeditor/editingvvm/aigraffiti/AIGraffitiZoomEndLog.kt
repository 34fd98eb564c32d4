/*
 * Supplies the fixed log message for the end of a zoom.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiZoomEndLog : Function0<String?> {
    override fun invoke(): String? {
        return "[onZoomEnd]"
    }
}
