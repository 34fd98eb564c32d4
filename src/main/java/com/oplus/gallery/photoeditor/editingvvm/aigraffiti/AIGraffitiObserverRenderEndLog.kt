/*
 * Supplies the fixed log message marking the end of observer rendering.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

data object AIGraffitiObserverRenderEndLog : Function0<String?> {
    override fun invoke(): String? {
        return "[aiGraffitiObserver] render end"
    }
}
