/*
 * Produces the geo-query finish log. It passes the time taken at invocation, startTime and a " ms"
 * suffix to VisionUtils.appendTimeDifference.
 */
package com.oplus.aiunit.vision

class GeoQueryDurationLog(
    private val startTime: Long,
) : () -> String {
    override fun invoke(): String {
        return VisionUtils.appendTimeDifference(
            System.currentTimeMillis(),
            startTime,
            LogTextBuilderUtils.newLogBuilder("[GeoUpdateJob] Geo query job finish, duration: "),
            " ms"
        )
    }
}
