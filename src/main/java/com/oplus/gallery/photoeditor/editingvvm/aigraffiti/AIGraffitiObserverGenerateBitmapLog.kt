/*
 * Builds a log message with the held bean's status, read each time it is invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

class AIGraffitiObserverGenerateBitmapLog(val bean: AIGraffitiUiBean) : Function0<String?> {
    override fun invoke(): String? {
        return "[aiGraffitiObserver] generate bitmap,status:${bean.status}."
    }
}
