/*
 * Lazily supplies a fixed log text for obtaining old cover-change tasks.
 */
package com.oplus.aiunit.vision

object ObtainOldTaskMessage : () -> String {
    override fun invoke(): String {
        return "<obtainTask> oldVersionChangeCoverTasks"
    }
}
