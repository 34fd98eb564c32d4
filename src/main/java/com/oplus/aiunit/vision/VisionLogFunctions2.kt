package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog

/*
 * More log-text helpers of the cut-out log lambdas, in the forms they call (receiver or argument).
 */

/** A builder that starts with this text. */
fun String.newLogBuilder(): StringBuilder = StringBuilder(this)

/** Appends the time elapsed since [start], as GLog.getTime formats it. */
fun StringBuilder.appendTime(start: Long): StringBuilder = append(GLog.getTime(start))

/** Appends [value] and then [suffix]; the text. */
fun StringBuilder.appendIntString(value: Any?, suffix: String?): String = append(value).append(suffix).toString()

/** Appends [value] and then [suffix] to [builder] and returns the text. */
@JvmName("appendIntStringTo")
fun appendIntString(builder: StringBuilder, value: Any?, suffix: String?): String =
    builder.append(value).append(suffix).toString()

/** Appends [value] and then [suffix] to [builder] and returns the text. */
fun appendIntAndBuild(builder: StringBuilder, value: Any?, suffix: String?): String =
    builder.append(value).append(suffix).toString()

/** Appends the size of this collection to [builder] and returns the text. */
fun Collection<*>.sizeToString(builder: StringBuilder): String = builder.append(size).toString()

object CostTimeLog {
    /** Appends the time elapsed since [start], then [suffix]. */
    @JvmStatic
    fun appendCostTime(start: Long, builder: StringBuilder, suffix: String?): StringBuilder =
        builder.append(GLog.getTime(start)).append(suffix)
}

object LogUtils {
    /** A builder that starts with [header]. */
    @JvmStatic
    fun appendLogHeader(header: String): StringBuilder = StringBuilder(header)
}
