/*
 * Supplies the fixed error log message for dismissing the introduction dialog.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object IntroDismissErrorLog : Function0<String?> {
    override fun invoke(): String? {
        return "[showIntroductionDialog] onDismiss, Error"
    }
}
