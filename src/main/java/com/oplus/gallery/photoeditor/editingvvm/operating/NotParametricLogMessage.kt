/*
 * Fixed log text for a recovery that stops because the parametric source is missing or not
 * parametric.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

internal class NotParametricLogMessage() : () -> String? {
    override fun invoke(): String {
        return "[checkAndRecoverEffect] is not parametric"
    }
}
