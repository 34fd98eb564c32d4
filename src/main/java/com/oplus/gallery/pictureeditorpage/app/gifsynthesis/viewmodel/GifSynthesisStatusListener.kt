/*
 * Turns synthesis callbacks into GifSynthesisStatus values on a ProducerScope channel, which the
 * collector reads as progress and then one final result. Completion, failure and timeout each
 * close the channel. Failure and timeout also cancel synthesis, and completion marks the model
 * released.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisListener
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel.GifSynthesisStatus

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

internal class GifSynthesisStatusListener(
    private val scope: ProducerScope<GifSynthesisStatus>,
    private val model: GifSynthesisViewModel
) : GifSynthesisListener {
    override fun onGifSynthesisCompleted(filePath: String, fileName: String, x: Float, y: Float) {
        // A completion arriving after cancellation sends nothing, but the channel still closes so
        // the collector finishes.
        if (!model.cancelled) {
            model.released = true
            scope.trySendBlocking(GifSynthesisStatus.GifSynthesisCompleted(filePath, fileName, x, y))
        }
        scope.channel.close()
    }

    override fun onGifSynthesisFailed(code: Int, fileName: String) {
        scope.trySendBlocking(GifSynthesisStatus.GifSynthesisFailed(code, fileName))
        // The failure is sent before closing, so the collector receives it before the channel
        // ends.
        scope.channel.close()
        model.cancelGifSynthesis()
    }

    override fun onGifSynthesisProgress(progress: Double) {
        scope.trySendBlocking(GifSynthesisStatus.GifSynthesisProgress(progress))
    }

    override fun onGifSynthesisTimeOut() {
        scope.trySendBlocking(GifSynthesisStatus.GifSynthesisTimeOut)
        scope.channel.close()
        model.cancelGifSynthesis()
    }
}
