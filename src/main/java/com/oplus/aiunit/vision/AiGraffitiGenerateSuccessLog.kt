/*
 * Supplies a log line with the bean's hasModified flag, read when the supplier is invoked rather
 * than when it is constructed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiUiBean

internal class AiGraffitiGenerateSuccessLog(private val arg: AIGraffitiUiBean) : () -> String? {
    override fun invoke(): String? {
        return buildString {
            append("[notifyGenerateImageSuccess] hasModified=")
            append(arg.hasModified)
        }
    }
}
