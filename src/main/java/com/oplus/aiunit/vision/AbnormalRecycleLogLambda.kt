/*
 * Builds the classify log message lazily, appending the recycle data's string form only when
 * invoked.
 */
package com.oplus.aiunit.vision

class AbnormalRecycleLogLambda(
    private val abnormalRecycleData: AbnormalRecycleData,
) : Function0<String?> {
    override fun invoke(): String? =
        StringBuilder("classifyAbnormalDataRecycleData, abnormalRecycleData = ")
            .append(abnormalRecycleData)
            .toString()
}
