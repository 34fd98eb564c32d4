/*
 * Supplies the fixed log message for an added node as a zero-argument function.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiAddedNodeLog : Function0<String?> {
    override fun invoke(): String? {
        return "[onAddedNode]"
    }
}
