/*
 * Callback for awaitClose in the Olive flow; it logs the same tag and text as
 * FlowAwaitCloseLogger.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog

internal object OliveFlowAwaitCloseLogger : () -> Unit {
    override fun invoke() {
        GLog.d("GifSynthesisViewModel", "[gifSynthesisStatusFlowData] awaitClose")
    }
}
