/*
 * Runs processors in list order and returns the first result that is not a success, or the last
 * result if all of them succeed.
 */
package com.oplus.gallery.framework.abilities.download.processor

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.ProcessResultCode

class ProcessChain(private val processors: List<Processor>, private val businessName: String) {

    companion object {
        private const val TAG = "ProcessChain"
    }

    /**
     * Updated before each step runs, so cancel reaches only the step in progress.
     */
    private var currentProcessor: Processor? = null

    fun cancel() {
        GLog.d(TAG, "cancel")
        currentProcessor?.cancel()
    }

    @Throws(InterruptedException::class)
    fun run(): ProcessResult {
        // An empty processor list returns this FAIL unchanged.
        var finalResult = ProcessResult(ProcessResultCode.FAIL)
        for (processor in processors) {
            currentProcessor = processor
            finalResult = processor.process()
            GLog.d(TAG, "run, $businessName currentProcessor=$processor result=$finalResult")
            if (!finalResult.isSuccess) {
                break
            }
        }
        return finalResult
    }
}
