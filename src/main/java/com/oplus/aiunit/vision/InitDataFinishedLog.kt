/*
 * When invoked, builds the onInitDataFinished log message; a null uiBean prints as "null".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean

class InitDataFinishedLog(val uiBean: OliveUiBean?) : () -> String? {
    override fun invoke(): String? =
        ("[onInitDataFinished] "
                + "uiBean: " + uiBean)
}
