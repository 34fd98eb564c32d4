/*
 * Builds the querySumNumber failure line on demand, and a null error is appended as null.
 */
package com.oplus.aiunit.vision


class QuerySumFailureLog(private val error: Throwable?) : Function0<String?> {
    override fun invoke(): String {
        val sb: StringBuilder = LogMessageBuilder.newLogBuilder("[querySumNumber] failed! error: ").append(error)
        return sb.toString()
    }
}
