/*
 * Formats the insertFileMetadata count for logging; a null count prints as null.
 */
package com.oplus.aiunit.vision

class InsertMetadataCountLog(private val count : Int?) : () -> String? {
    override fun invoke(): String? {
        return "insertFileMetadata count:$count"
    }
}
