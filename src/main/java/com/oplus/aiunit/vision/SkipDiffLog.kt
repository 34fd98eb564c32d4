/*
 * Builds, on invoke, a log line saying the diff calculation was skipped, with the shouldSkipDiff
 * value.
 */
package com.oplus.aiunit.vision

class SkipDiffLog(
    private val shouldSkipDiff: Boolean
) : () -> String {
    override fun invoke(): String = StringBuilder("[calcDiffEvents] skip calc diff , cause shouldSkipDiff : ")
        .append(shouldSkipDiff).toString()
}
