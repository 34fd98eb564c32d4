/*
 * Supplies a constant log message for a process that failed because its url or file path was
 * empty.
 */
package com.oplus.aiunit.vision

class OnProcessFailedLog : () -> String {
    override fun invoke(): String = "[onProcess] failed, url or filePath is empty."

    companion object {
        @JvmField
        val INSTANCE = OnProcessFailedLog()
    }
}
