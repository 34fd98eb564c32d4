/*
 * Supplies the fixed log message for an observer undo operation.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiObserverUndoLog : Function0<String?> {
    override fun invoke(): String? {
        return "[aiGraffitiObserver] operating undo"
    }
}
