/*
 * Collector that writes each emitted value into the model's synthesisStatusData. Emit casts to
 * GifSynthesisStatus, so T must be that type or the cast throws.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class GifSynthesisStatusCollector<T> internal constructor(
    private val model: GifSynthesisViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        model.synthesisStatusData.value = value as GifSynthesisViewModel.GifSynthesisStatus
    }
}
