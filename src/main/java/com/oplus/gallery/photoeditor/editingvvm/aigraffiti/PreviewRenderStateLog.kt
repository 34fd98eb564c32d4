/*
 * When invoked, builds a log message from the held preview render state's string form, prefixed
 * with the observer tag.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewRenderState

class PreviewRenderStateLog(val state: PreviewRenderState) : Function0<String?> {
    override fun invoke(): String? {
        return "[previewRenderObserver] $state"
    }
}
