/*
 * Drives a time-based progress counter. Every 20 ms it raises the count and reports it on the UI
 * dispatcher until the count reaches 100, then completes the deferred with true. A finished
 * multi-item export gets larger steps. A finished single-item export that took over one second has
 * its dialog dismissed.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.standard_lib.app.getUI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ProgressPollCoroutine(
    private val exportComplete: Ref.BooleanRef,
    private val operation: ExportVideoOperation,
    private val completableDeferred: CompletableDeferred<Boolean>,
    private val startTime: Long,
    private val onProgressChange: (Int) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val progress = Ref.IntRef()
        while (progress.element < 100) {
            delay(20)
            // Once a multi-item export has finished, the progress advances faster.
            val step = if (exportComplete.element) {
                if (operation.itemPathList.size > 1) 6 else 2
            } else {
                2
            }
            // Starting from 0 with a step of 2, the count needs 50 passes, about 1000 ms of
            // delays. A step of 6 can overshoot, for example 96 + 6 = 102, and that value is still
            // reported.
            progress.element += step
            withContext(Dispatchers.getUI()) {
                onProgressChange(progress.element)
            }
        }
        completableDeferred.complete(true)
        if (exportComplete.element) {
            if (operation.itemPathList.size == 1 && System.currentTimeMillis() - startTime > 1000) {
                operation.dialogHelper?.dismissDialog()
            }
        }
    }
}
