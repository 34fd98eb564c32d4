/*
 * Runs a block on the CPU dispatcher against a 100 ms timer, then logs the time since start and
 * runs nextAction. execute suspends until the timer ends, whether it expires or is cancelled
 * because the block finished first.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.getCPU
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExecuteWithTimeoutCoroutine(
    private val start: Long,
    private val nextAction: () -> Unit,
    private val block: () -> Unit
) {
    suspend fun execute(coroutineScope: CoroutineScope) {
        // Waits until the block finishes or 100 ms pass, whichever comes first
        val waitingJob = coroutineScope.launch(Dispatchers.IO) {
            delay(100L)
            GLog.d("AIUnitFeatureConfigHelper", "[executeWithTimeout] timeout")
        }
        // The Deferred is never awaited, so after a timeout the block keeps running while
        // nextAction runs.
        coroutineScope.async(Dispatchers.getCPU()) {
            block.invoke()
            waitingJob.cancel()
        }
        // join returns once the timer job finishes or is cancelled.
        waitingJob.join()
        GLog.d("AIUnitFeatureConfigHelper", DurationLogFormatter.format(start, LogBuilderFactory.newLogBuilder(
            "[executeWithTimeout] execute next action, cost time:",
        ), "ms"))
        nextAction()
    }
}
