package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
object ObtainCreateTasksLog : () -> String? {
    override fun invoke(): String? = "no create task for this editing type"
}
