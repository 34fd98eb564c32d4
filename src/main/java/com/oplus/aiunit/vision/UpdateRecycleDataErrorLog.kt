/*
 * Builds a log message from the updateRecycleData prefix followed by the captured throwable.
 */
package com.oplus.aiunit.vision

class UpdateRecycleDataErrorLog(private val e: Throwable) : () -> String? {
    override fun invoke(): String? {
        return newLogBuilder("updateRecycleData ").append(e).toString()
    }
}
