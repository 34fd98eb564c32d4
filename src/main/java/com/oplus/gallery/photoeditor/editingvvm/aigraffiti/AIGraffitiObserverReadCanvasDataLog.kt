/*
 * Supplies the fixed log message for the observer reading canvas data.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiObserverReadCanvasDataLog : Function0<String?> {
    override fun invoke(): String? {
        return "[aiGraffitiObserver] readCanvasData."
    }
}
