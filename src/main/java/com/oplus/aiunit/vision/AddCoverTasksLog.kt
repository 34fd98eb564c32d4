/*
 * Supplies a constant log message for adding cover tasks.
 */
package com.oplus.aiunit.vision

internal object AddCoverTasksLog : () -> String? {
    override fun invoke(): String? = "<obtainTask> addCoverTasks"
}
