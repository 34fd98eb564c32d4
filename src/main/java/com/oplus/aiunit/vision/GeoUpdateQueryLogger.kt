/*
 * Logs the count of unsolved GPS records; the duration is measured when invoke runs, not at
 * construction.
 */
package com.oplus.aiunit.vision

class GeoUpdateQueryLogger(private val unsolvedGpsCount: Int, private val startTime: Long) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[GeoUpdateJob] Queried ").append(unsolvedGpsCount).append(" unsolved gps records, duration: ").append(System.currentTimeMillis() - startTime).append(" ms").toString()
    }
}
