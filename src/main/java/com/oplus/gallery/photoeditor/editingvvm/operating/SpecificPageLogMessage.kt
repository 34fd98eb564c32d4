/*
 * Fixed log text for a recovery that is skipped because the page uses a specific strategy.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

internal class SpecificPageLogMessage : () -> String? {
    override fun invoke(): String {
        return "[checkAndRecoverEffect] it's a specific page, don't need to recover any effect."
    }
}
