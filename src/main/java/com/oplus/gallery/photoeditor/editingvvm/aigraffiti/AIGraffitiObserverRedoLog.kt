/*
 * Supplies the fixed log message for an observer redo operation.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiObserverRedoLog : Function0<String?> {
    override fun invoke(): String? {
        return "[aiGraffitiObserver] operating redo"
    }
}
