/*
 * Fixed log text for a recovery that stops because the check result reported failure.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

internal class RecoverDataSourceFailLogMessage() : () -> String? {
    override fun invoke(): String {
        return "[checkAndRecoverEffect] recoverDataSource not success"
    }
}
