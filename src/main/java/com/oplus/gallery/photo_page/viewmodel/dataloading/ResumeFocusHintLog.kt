/*
 * Returns a fixed message marking that an operation resumes the focus hint.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

private object ResumeFocusHintLog : () -> String? {
    override fun invoke(): String? {
        return "[operate]load resume focusHint"
    }
}
