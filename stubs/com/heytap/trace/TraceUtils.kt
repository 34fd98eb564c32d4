// Stand-in for the network SDK's trace helpers: the traced method name of a call (host and path,
// with the method) and a new segment for the sampled share of calls (ratio in ten-thousandths;
// no ratio = not traced).
package com.heytap.trace

import java.net.URI
import java.util.UUID
import kotlin.random.Random

object TraceUtils {
    private const val SAMPLE_BASE = 10000

    @JvmStatic
    fun getMethodName(url: String, method: String, host: String?): String {
        val uri = runCatching { URI(url) }.getOrNull()
        val name = (host ?: uri?.host ?: "") + (uri?.path ?: "")
        return "$method $name"
    }

    @JvmStatic
    fun buildTraceSegment(methodName: String, samplingRatio: Int?): TraceSegment? {
        if (samplingRatio == null || Random.nextInt(SAMPLE_BASE) >= samplingRatio) {
            return null
        }
        return TraceSegment().apply {
            traceId = UUID.randomUUID().toString()
            level = "0"
            this.methodName = methodName
            startTime = System.currentTimeMillis()
        }
    }
}
