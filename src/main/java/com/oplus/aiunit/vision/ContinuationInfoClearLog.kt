/*
 * Builds, on each call, a log message recording the two display flags captured at construction,
 * for the continuation-info clearing path.
 */
package com.oplus.aiunit.vision

internal class ContinuationInfoClearLog internal constructor(
    private val isHostOnDefaultDisplay: Boolean,
    private val isFold: Boolean
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[tryClearContinuationInfo] isHostOnDefaultDisplay=")
            .append(isHostOnDefaultDisplay)
            .append(", isFold=")
            .append(isFold)
            .toString()
    }
}
