/*
 * Builds, on demand, a log line with the required storage space value.
 */
package com.oplus.aiunit.vision

class StorageSpaceCheckLog(private val requiredSpace: Long) : () -> String {
    override fun invoke(): String {
        return "[checkEnoughStorageSpace] requiredSpace: $requiredSpace"
    }
}
