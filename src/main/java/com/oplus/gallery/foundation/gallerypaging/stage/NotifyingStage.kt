/*
 * Hands a pipeline result to every registered result listener on the environment's notification
 * executor, then stamps the result's data set with the delivery time. The close flag is checked
 * before the task is scheduled and again inside it, so a close that lands between the two still
 * stops delivery.
 */
package com.oplus.gallery.foundation.gallerypaging.stage

import android.os.SystemClock
import com.oplus.gallery.foundation.gallerypaging.PLog
import com.oplus.gallery.foundation.gallerypaging.loader.PipelineContext
import com.oplus.gallery.foundation.gallerypaging.protocol.IStage
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Pipeline stage that delivers the load result to the result listeners on the notification executor.
 */
internal class NotifyingStage<KEY : Any, DATA : Any> : IStage<KEY, DATA> {

    private val closed = AtomicBoolean(false)

    internal fun close() {
        if (closed.get()) {
            PLog.e(TAG) {
                "[close] already close ! should not close it again ."
            }
            return
        }
        PLog.i(TAG) {
            "[close] close stage"
        }
        closed.set(true)
    }

    override fun process(context: PipelineContext<KEY, DATA>) {
        if (closed.get()) {
            PLog.e(TAG) {
                "[process] failed to process , cause paging is closed"
            }
            return
        }
        PLog.i(TAG) { "[process] process begin : $context" }
        val result = context.result
        // A missing result ends processing without scheduling anything.
        if (result == null) {
            PLog.e(TAG) { "[process] failed to process , cause result is null" }
            return
        }
        val notificationExecutor = context.loadRequest.environment.notificationExecutor
        val resultListeners = context.loadRequest.environment.resultListeners
        // Delivery is asynchronous: process returns before any listener runs.
        notificationExecutor.execute {
            if (closed.get()) {
                PLog.e(TAG) { "[process] skip delivery , cause paging is closed" }
                return@execute
            }
            resultListeners.forEach { listener ->
                listener.onResult(result)
            }
            // The timestamp is set only after every listener has returned, and it uses the time
            // since boot, so changes to the wall clock do not affect it.
            result.dataSet.deliveryTimestamp = SystemClock.elapsedRealtime()
            PLog.i(TAG) { "[process] process finished : $context" }
        }
    }

    companion object {
        private const val TAG = "Paging.NotifyingStage"
    }
}
