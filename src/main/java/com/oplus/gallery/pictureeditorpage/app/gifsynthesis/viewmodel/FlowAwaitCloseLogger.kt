/*
 * Callback for awaitClose in gifSynthesisStatusFlowData; it writes a debug line once the producer
 * channel ends.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog

internal object FlowAwaitCloseLogger : () -> Unit {
    override fun invoke() {
        GLog.d("GifSynthesisViewModel", "[gifSynthesisStatusFlowData] awaitClose")
    }
}
