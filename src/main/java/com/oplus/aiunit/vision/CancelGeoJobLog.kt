/*
 * Fixed log text written when the geo scope jobs are cancelled.
 */
package com.oplus.aiunit.vision

/**
 * 取消地理任务
 *
 */
object CancelGeoJobLog : Function0<String> {
    override fun invoke() = "cancelGeoJobAsyncIfNeed yes"
}
