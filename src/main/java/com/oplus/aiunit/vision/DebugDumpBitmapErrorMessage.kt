/*
 * Lazily builds the debugDumpBitmap error log text, and building it also prints the error's stack
 * trace.
 */
package com.oplus.aiunit.vision

class DebugDumpBitmapErrorMessage(private val error: Throwable) : () -> String? {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("[debugDumpBitmap] err = ")
        .append(error.also { it.printStackTrace() }).toString()
}
