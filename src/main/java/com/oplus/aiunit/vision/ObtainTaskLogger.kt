/*
 * Returns a constant message for a null save data and empty task list.
 */
package com.oplus.aiunit.vision

object ObtainTaskLogger : Function0<String?> {
    override fun invoke(): String {
        return "<obtainTask> oliveSaveData is null, return empty task list."
    }
}
