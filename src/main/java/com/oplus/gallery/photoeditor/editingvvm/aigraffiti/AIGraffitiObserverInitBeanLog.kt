/*
 * When invoked, builds a log message from the bean's paint view scale and origin bitmap, both
 * printed in their string forms.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti

class AIGraffitiObserverInitBeanLog(val bean: AIGraffitiUiBean) : Function0<String?> {
    override fun invoke(): String? {
        return "[aiGraffitiObserver] init: ${bean.paintViewScale} originBitmap: ${bean.originBitmap}"
    }
}
