/*
 * Supplies a log line embedding the failed task's throwable text.
 */
package com.oplus.aiunit.vision

class NextTaskFailureLog(private val error: Throwable): () -> String? {
    override fun invoke() = "[processTasks] nextTask run failed! error: $error"
}
