/*
 * Lazily supplies a fixed log text for a failed copy-and-save step.
 */
package com.oplus.aiunit.vision

object CopySelectFailedMessage : () -> String {
    override fun invoke(): String {
        return "<copySelectFiles> saveToNewFileIfExists failed!"
    }
}
