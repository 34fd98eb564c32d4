/*
 * Builds the initial-data log line on invocation, appending the UI bean exactly as given.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.text.TextUiBean

class InitDataLogMessage(val uiBean: TextUiBean?) : Function0<String?> {
    override fun invoke(): String? {
        return StringBuilders.newLogBuilder("[notifyInitData] uiBean: ").append(uiBean).toString()
    }
}
