/*
 * Fixed log message tagging obtainTask for newVersionChangeCoverTasks.
 */
package com.oplus.aiunit.vision

object ObtainTaskMessage : () -> String? {
  override fun invoke(): String? {
    return "<obtainTask> newVersionChangeCoverTasks"
  }
}
