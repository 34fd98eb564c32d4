/*
 * Builds a cleanup-count log line only when invoked; a null count prints as null.
 */
package com.oplus.aiunit.vision

internal class ExpiredTrashCountMessage(private val count: Int?) : () -> String? {
    override fun invoke(): String? = StringBuilder("clearExpiredTrashedMetadata count:").append(count).toString()
}
