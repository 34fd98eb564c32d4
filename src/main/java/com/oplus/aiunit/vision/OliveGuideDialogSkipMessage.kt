/*
 * Fixed log text for skipping the Olive guide dialog when previewing from selection mode.
 */
package com.oplus.aiunit.vision

private object OliveGuideDialogSkipMessage : () -> String? {
    override fun invoke(): String {
        return "[handleOliveGuideDialog] preview from selection mode, No need show OliveGuideDialog."
    }
}
