package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingVM

/**
 * Builds a log text from the view model's check result, read at the moment the text is built.
 */
internal class RecoverCheckResultLogMessage(
    private val vm: OperatingVM
) : () -> String? {
    override fun invoke(): String? {
        return "[recoverEffect] checkResult = ${vm.checkResult}"
    }
}
