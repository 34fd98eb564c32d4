/*
 * Supplies the fixed log message for a completed redo.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiRedoneLog : Function0<String?> {
    override fun invoke(): String? {
        return "[onRedone]"
    }
}
