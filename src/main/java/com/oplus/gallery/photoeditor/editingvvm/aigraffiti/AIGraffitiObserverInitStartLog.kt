/*
 * Supplies the fixed log message marking the start of observer initialization.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiObserverInitStartLog : Function0<String?> {
    override fun invoke(): String? {
        return "[aiGraffitiObserver] start init"
    }
}
