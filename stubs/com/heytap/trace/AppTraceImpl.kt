// Stand-in for the network SDK's call tracer: traces the sampled share of calls (the trace
// settings' ratio in ten-thousandths) as TraceSegments; a finished segment goes to the local log
// only (no trace upload server).
package com.heytap.trace

import android.util.Log
import com.heytap.nearx.net.IRequest
import com.heytap.nearx.net.IResponse
import com.heytap.okhttp.TraceSettingStore
import java.io.IOException
import java.util.UUID
import kotlin.random.Random

class AppTraceImpl(private val settings: TraceSettingStore) : IAppTrace {

    override fun getSamplingRatio(): Int = settings.sampleRatio

    @Throws(IOException::class)
    override fun interceptor(request: IRequest, method: String, processChain: (request: IRequest) -> IResponse): IResponse {
        if (Random.nextInt(SAMPLE_BASE) >= getSamplingRatio()) return processChain(request)
        val segment = TraceSegment().apply {
            traceId = UUID.randomUUID().toString()
            methodName = method
            startTime = System.currentTimeMillis()
        }
        try {
            val response = processChain(request)
            segment.status = response.code.toString()
            return response
        } catch (e: IOException) {
            segment.status = "error"
            segment.errorMsg = e.message
            throw e
        } finally {
            segment.endTime = System.currentTimeMillis()
            uploadTrace(segment)
        }
    }

    override fun uploadTrace(segment: TraceSegment) {
        Log.d(TAG, "trace of ${settings.productId}: $segment")
    }

    companion object {
        private const val TAG = "AppTrace"
        private const val SAMPLE_BASE = 10000
    }
}
