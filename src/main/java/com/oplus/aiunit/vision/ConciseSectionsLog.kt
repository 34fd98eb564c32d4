/*
 * Builds, on demand, a one-line debug message with the concise app bar flag, such as
 * "[createConciseSectionsForMultiDisplay] shouldEnableConciseAppbar=true".
 */
package com.oplus.aiunit.vision

class ConciseSectionsLog(private val shouldEnableConciseAppbar: Boolean) : () -> String{
    override fun invoke(): String = StringBuilder()
        .append("[createConciseSectionsForMultiDisplay]").append(" ")
        .append("shouldEnableConciseAppbar").append("=")
        .append(shouldEnableConciseAppbar)
        .toString()
}
