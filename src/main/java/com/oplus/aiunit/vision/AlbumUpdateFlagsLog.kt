/*
 * Builds a log line for an album flag update only when invoked; a null updateCount prints as
 * "null".
 */
package com.oplus.aiunit.vision

/**
 * Log message for album updateFlags operation.
 */
class AlbumUpdateFlagsLog(
    private val albumId: Int,
    private val flags: Int,
    private val updateCount: Int?
) : () -> String? {
    override fun invoke(): String? {
        return "updateFlags albumId=$albumId flags=$flags updateCount=$updateCount"
    }
}
