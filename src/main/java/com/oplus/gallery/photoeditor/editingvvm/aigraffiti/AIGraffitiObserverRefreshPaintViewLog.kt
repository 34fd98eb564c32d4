/*
 * When invoked, builds a log message with the bean's current shouldRefreshPaintView value.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

class AIGraffitiObserverRefreshPaintViewLog(val bean: AIGraffitiUiBean) :
    Function0<String?> {
    override fun invoke(): String? {
        return "[aiGraffitiObserver] refresh paint view: ${bean.shouldRefreshPaintView}"
    }
}
