/*
 * Supplies a log line embedding the save exception, built only when invoked.
 */
package com.oplus.aiunit.vision

class AsyncSaveFailureLog(private val exception: IllegalArgumentException): () -> String? {
    override fun invoke() = "[handleAsyncSaveCallback] handleSaveCallback failed, cause: $exception"
}
