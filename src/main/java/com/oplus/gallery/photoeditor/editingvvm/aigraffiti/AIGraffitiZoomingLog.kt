/*
 * Supplies the fixed log message sent while zooming.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiZoomingLog : Function0<String?> {
    override fun invoke(): String? {
        return "[onZooming]"
    }
}
