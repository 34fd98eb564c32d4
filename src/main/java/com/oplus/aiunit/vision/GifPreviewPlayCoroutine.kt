/*
 * Drives GIF preview playback as a loop that suspends on the operator's play channel for resource
 * indices. While playing with resources loaded, it receives an index and passes the matching
 * resource to currentResourceCallback. Otherwise it logs and waits. GifPreviewPlayCoroutine is the
 * coroutine block that runs this loop for any operator.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisPreviewOperator

import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.consume

suspend fun GifSynthesisPreviewOperator<Any>.playLoop() {
    // A missing channel means there is nothing to play, so the loop is never entered.
    val receiveChannel = this.playChannel ?: return
    // consume cancels the channel if the loop ends with an exception
    receiveChannel.consume {
        // The loop only ends through cancellation or an exception, and delay is where cancellation
        // is seen while not playing.
        while (true) {
            if (this@playLoop.playing && !this@playLoop.resources.isEmpty()) {
                // Suspends until an index arrives, and elements must be numbers or the cast throws
                // and ends the loop.
                val playChannelIndex = (receiveChannel.receive() as Number).toInt()
                this@playLoop.debugLog("startPlay receive changed index=" + playChannelIndex)
                // An index outside resources is caught and logged, so one bad index does not stop
                // playback.
                runCatching { this@playLoop.resources[playChannelIndex] }
                    .onSuccess { resource ->
                        this@playLoop.currentResourceCallback?.invoke(resource, playChannelIndex)
                    }
                    .onFailure {
                        GLog.e("GifSynthesisPreviewOperator") {
                            LogMessageBuilder.newLogBuilder("startPlay bitmap is null, curResourceIndex=").append(this@playLoop.curResourceIndex).toString()
                        }
                    }
            } else {
                // No receive happens on this path, so queued indices stay in the channel until
                // playing resumes.
                this@playLoop.debugLog(
                    "startPlay receive cannot execute play=" + this@playLoop.playing + " playResourceSize=" + this@playLoop.resources.size
                )
            }
            // playInterval counts seconds, so 0.1 gives a 100 ms delay, and toLong truncates
            // 0.0015 to 1 ms.
            delay((this@playLoop.playInterval * 1000).toLong())
        }
    }
}

/** The coroutine block that callers launch (block = GifPreviewPlayCoroutine(...)); completion is the decompiled continuation argument, null. */
class GifPreviewPlayCoroutine(private val operator: GifSynthesisPreviewOperator<*>, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The cast lets playLoop run for an operator of any type argument, and the scope is not used.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = @Suppress("UNCHECKED_CAST") (operator as GifSynthesisPreviewOperator<Any>).playLoop()
}
