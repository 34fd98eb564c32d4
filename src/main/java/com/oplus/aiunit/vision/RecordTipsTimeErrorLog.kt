/*
 * Builds the log line for a recordTipsTime failure from the throwable's toString.
 */
package com.oplus.aiunit.vision

internal class RecordTipsTimeErrorLog(private val throwable: Throwable
) : Function0<String> {
    override fun invoke(): String = "recordTipsTime  $throwable"
}
