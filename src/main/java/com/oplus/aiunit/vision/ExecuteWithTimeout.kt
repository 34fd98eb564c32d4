/*
 * Runs a block on the CPU dispatcher and calls the follow-up action once the block finishes or 100
 * ms pass, whichever comes first.
 */
package com.oplus.aiunit.vision

import android.os.SystemClock
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.CPU
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "AIUnitFeatureConfigHelper"

/**
 * 用于检测是否超时：block 在 CPU 调度器上执行，最多等待 100ms
 * @param nextAction 等待结束（超时或 block 执行完成）后执行的回调
 * @param block 需要执行的任务
 */
private suspend fun executeWithTimeout(
    nextAction: () -> Unit,
    block: () -> Unit
) {
    val start = SystemClock.elapsedRealtime()
    coroutineScope {
        val waitingJob = launch(Dispatchers.IO) {
            delay(100L)
            GLog.d(TAG, "[executeWithTimeout] timeout")
        }
        async(Dispatchers.CPU) {
            block()
            waitingJob.cancel()
        }
        // This returns when the delay ends or when the finished block cancels the job; the
        // function itself still waits for the block to complete.
        waitingJob.join()
        GLog.d(TAG, "[executeWithTimeout] execute next action, cost time:" + (SystemClock.elapsedRealtime() - start) + "ms")
        nextAction()
    }
}
