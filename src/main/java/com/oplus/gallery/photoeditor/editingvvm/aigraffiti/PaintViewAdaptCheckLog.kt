/*
 * Supplies the fixed log message for the paint view adapt listener check.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object PaintViewAdaptCheckLog : Function0<String?> {
    override fun invoke(): String? {
        return "paintViewAdaptListener is !=null"
    }
}
