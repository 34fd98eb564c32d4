/*
 * Supplies a fixed log line for a failed storage check before copying.
 */
package com.oplus.aiunit.vision

object StorageCheckFailedLog : () -> String? {
    override fun invoke(): String? = "[copySelectFiles] check enough storage space failed"
}
