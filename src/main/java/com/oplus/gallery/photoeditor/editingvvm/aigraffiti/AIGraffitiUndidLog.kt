/*
 * Supplies the fixed log message for a completed undo.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiUndidLog : Function0<String?> {
    override fun invoke(): String? {
        return "[onUndid]"
    }
}
