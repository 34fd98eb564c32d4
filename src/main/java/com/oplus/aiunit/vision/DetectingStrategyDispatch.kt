/*
 * Routes a detection request to a detector chosen by its strategy ID, and wraps that routing as a
 * suspend block that can be launched in a coroutine scope. The wrapper ignores the scope it
 * receives and just delegates to the extension function on the view model it holds.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectAlgo
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingArg
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingResult
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingVM

internal fun DetectingVM.detectingStrategyDispatch(arg: DetectingArg) {
        // Repair and adjustment share the scanning path and beauty has its own; any other strategy
        // ID runs no detection.
        when (arg.strategyID) {
            R.id.strategy_repair,
            R.id.strategy_adjustment -> {
                detectByScanning(arg)
            }

            R.id.strategy_beauty -> {
                detectingByBeauty(arg)
            }

            else -> {
                // Other strategies answer at once with the cached scanning result, or with an
                // empty DetectingResult if none is cached, so the caller's function still runs
                // once.
                arg.function(detectResults[DetectAlgo.DETECT_SCANNING] ?: DetectingResult())
            }
        }
    }

/** The coroutine block that callers launch (block = DetectingStrategyDispatch(...)); completion is the decompiled continuation argument, null. */
internal class DetectingStrategyDispatch(private val arg: DetectingArg, private val vm: DetectingVM, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = vm.detectingStrategyDispatch(arg)
}
