/*
 * Supplies the fixed save-dialog log text for a null context.
 */
package com.oplus.aiunit.vision

object SaveDialogContextLogSupplier : () -> String? {
    override fun invoke(): String {
        return "<showSaveDialog> context is null return save failed!"
    }
}
