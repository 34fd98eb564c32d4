/*
 * Supplies the fixed log message used when the interactive view is missing during a position
 * update.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object InteractiveViewNullLog : Function0<String?> {
    override fun invoke(): String? {
        return "[updateInteractiveViewPosition] mInteractiveView is null"
    }
}
