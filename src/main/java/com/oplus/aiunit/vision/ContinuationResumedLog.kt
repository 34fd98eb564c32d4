/*
 * Supplies the fixed warning for a detect result arriving after resumption.
 */
package com.oplus.aiunit.vision

object ContinuationResumedLog : () -> String? {
    override fun invoke(): String? = "detectByAlgo: continuation is resumed, illegal callback."
}
