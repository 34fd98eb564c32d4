/*
 * Supplies the fixed log text written when recovery takes the source path.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

internal class ExtendInfoLogMessage() : () -> String? {
    override fun invoke(): String {
        return "[checkAndRecoverEffect] use extend info."
    }
}
