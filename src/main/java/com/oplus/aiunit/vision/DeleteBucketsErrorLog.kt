/*
 * Supplies a constant error log message for bucket deletion, shared through INSTANCE.
 */
package com.oplus.aiunit.vision

class DeleteBucketsErrorLog : () -> String {
    override fun invoke(): String = "executeDeleteBucketsIfNeed,err"

    companion object {
        @JvmField
        val INSTANCE = DeleteBucketsErrorLog()
    }
}
