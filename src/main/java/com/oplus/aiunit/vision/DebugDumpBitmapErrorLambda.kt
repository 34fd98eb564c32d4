/*
 * Builds a log message from the stored throwable and prints its stack trace on every invocation.
 */
package com.oplus.aiunit.vision

class DebugDumpBitmapErrorLambda(val error: Throwable) : () -> String? {
    override fun invoke(): String? {
        val appendLogHeader = LogUtils.appendLogHeader("[debugDumpBitmap] err = ")
        error.printStackTrace()
        return appendLogHeader.append(error).toString()
    }
}
